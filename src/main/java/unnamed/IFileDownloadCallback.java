/*
 * Carries download snapshots from the service to a client over Binder. Stub is the receiving side:
 * asInterface returns it directly for a binder in the same process and otherwise wraps the binder
 * in Proxy. Proxy writes a presence flag and then the snapshot, and sends a one-way transaction,
 * so the sender doesn't wait for the client. onTransact reads the same flag and rebuilds the
 * snapshot, or passes null.
 */
package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

/**
 * Binder interface through which the download service sends each snapshot to its client.
 */
public interface IFileDownloadCallback extends android.os.IInterface {

    void onMessage(MessageSnapshot snapshot) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IFileDownloadCallback {
        /**
         * Proxy writes this token and onTransact checks it, so both sides must use the same
         * string.
         */
        static final java.lang.String DESCRIPTOR = "unnamed.IFileDownloadCallback";
        /**
         * This is the only transaction code; any other code goes to Binder's default handling in
         * onTransact.
         */
        static final int TRANSACTION_onMessage = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and no parcel is used.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for a binder of this process, otherwise a proxy.
         */
        public static IFileDownloadCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFileDownloadCallback) {
                return (IFileDownloadCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code == TRANSACTION_onMessage) {
                data.enforceInterface(DESCRIPTOR);
                // A nonzero flag means a parceled snapshot follows; zero means the sender passed
                // null.
                onMessage(data.readInt() != 0 ? MessageSnapshot.CREATOR.createFromParcel(data) : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Proxy that sends each snapshot one way to the remote binder.
         */
        public static class Proxy implements IFileDownloadCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessage(MessageSnapshot snapshot) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (snapshot != null) {
                        _data.writeInt(1);
                        snapshot.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting, so no reply parcel is passed and an
                    // exception in the client isn't reported back to the sender.
                    mRemote.transact(TRANSACTION_onMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // The data parcel goes back to the pool whether transact succeeds or throws.
                    _data.recycle();
                }
            }
        }
    }
}
