/*
 * Binder interface that exposes a single string id from a service that may be remote.
 * Stub.asInterface turns a bound IBinder into an IMsaIdService. Proxy.getId marshals the call as a
 * Parcel transaction tagged with DESCRIPTOR and the code TRANSACTION_getId.
 */
package unnamed;

public interface IMsaIdService extends android.os.IInterface {

    java.lang.String getId() throws android.os.RemoteException;

    /**
     * 用于实现 {@link IMsaIdService} 的 Binder 基类
     */
    abstract class Stub extends android.os.Binder implements IMsaIdService {
        /**
         * Written as the interface token of every call, and also used to find an implementation
         * living in the same process.
         */
        static final java.lang.String DESCRIPTOR = "com.bun.lib.MsaIdInterface";

        /**
         * Cast an IBinder object into an IMsaIdService interface,
         * generating a proxy if needed.
         */
        public static IMsaIdService asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // An object in the same process is returned as is, with no parceling; anything else is
            // wrapped in a Proxy.
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMsaIdService))) {
                return ((IMsaIdService) iin);
            }
            return new Proxy(binder);
        }

        /**
         * Returns the default implementation of this interface if one was set.
         */
        public static IMsaIdService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Proxy that forwards calls to the remote binder.
         */
        public static class Proxy implements IMsaIdService {
            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public android.os.IBinder mRemote;

            public java.lang.String getId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call that waits for the reply parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0);
                    // If the remote side did not handle the code and a fallback has been set in
                    // sDefaultImpl, the fallback answers instead.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getId();
                    }
                    // Rethrows an exception that the remote side wrote into the reply, before any
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Consulted only when transact returns false.
             */
            public static IMsaIdService sDefaultImpl;
        }

        static final int TRANSACTION_getId = ((android.os.IBinder.FIRST_CALL_TRANSACTION) + 0);
    }
}
