/*
 * Lets a client reach the download service over Binder: it can ask a task's status, start a
 * download, ask whether a task is running, leave the foreground, and add or remove snapshot
 * callbacks. Each Proxy method writes the interface token and its arguments, then sends a blocking
 * transact and reads the result. Stub.onTransact reads the same fields in the same order, calls
 * the implementation, and writes a no-exception marker before any result. The write order in Proxy
 * and the read order in onTransact must stay in step. The six codes are consecutive from
 * FIRST_CALL_TRANSACTION.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the download service: starting downloads, asking their state, leaving the
 * foreground, and registering the callbacks that receive snapshots.
 */
public interface IFileDownloadService extends android.os.IInterface {

    byte getStatus(int downloadId) throws RemoteException;

    /**
     * Arguments travel in this order: booleans as ints 1 or 0, and params as a presence flag
     * followed by its fields.
     */
    void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes,
               int callbackProgressMinIntervalMillis, int autoRetryTimes, boolean forceReDownload,
               DownloadParams params, boolean isSerial) throws RemoteException;

    boolean isRunning(int downloadId) throws RemoteException;

    void stopForeground(boolean removeNotification) throws RemoteException;

    void registerCallback(IFileDownloadCallback callback) throws RemoteException;

    void unregisterCallback(IFileDownloadCallback callback) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IFileDownloadService {
        static final java.lang.String DESCRIPTOR = "unnamed.IFileDownloadService";
        /**
         * The codes are consecutive, and the range check in onTransact relies on getStatus being
         * the lowest and unregisterCallback the highest.
         */
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopForeground = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under the descriptor, so a client in the same process gets it
            // back from asInterface and calls it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for a binder of this process, otherwise a proxy.
         */
        public static IFileDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFileDownloadService) {
                return (IFileDownloadService) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this interface's six go to Binder's own handling before the token
            // check.
            if (code < TRANSACTION_getStatus || code > TRANSACTION_unregisterCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token doesn't match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getStatus:
                    byte status = getStatus(data.readInt());
                    // The marker comes before the result, so the proxy's readException consumes it
                    // and the next read is the status byte.
                    reply.writeNoException();
                    reply.writeByte(status);
                    return true;
                case TRANSACTION_start:
                    // Java evaluates arguments left to right, so these reads follow the proxy's
                    // write order: url, path, pathAsDirectory, progress times, min interval, retry
                    // times, forceReDownload, params flag then params, isSerial.
                    start(data.readString(), data.readString(), data.readInt() != 0, data.readInt(),
                            data.readInt(), data.readInt(), data.readInt() != 0,
                            data.readInt() != 0 ? DownloadParams.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0);
                    break;
                case TRANSACTION_isRunning:
                    boolean running = isRunning(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                case TRANSACTION_stopForeground:
                    stopForeground(data.readInt() != 0);
                    break;
                case TRANSACTION_registerCallback:
                    // The binder may belong to another process, in which case asInterface wraps it
                    // in a callback proxy; a null binder gives a null callback.
                    registerCallback(IFileDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Only unregisterCallback reaches this branch, because of the range check above.
                default:
                    unregisterCallback(IFileDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            // Only the four void calls get here; their reply holds just the marker. getStatus and
            // isRunning have already returned after writing their results.
            reply.writeNoException();
            return true;
        }

        /**
         * Proxy that marshals each call to the remote binder.
         */
        public static class Proxy implements IFileDownloadService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call; the reply is read from its start, after any exception is rethrown. */
            public Parcel call(int code, Parcel data) throws RemoteException {
                // Both parcels come from the pool. Data is recycled here in every case, and on
                // success the caller owns the returned reply and must recycle it.
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a blocking call that waits for the service's reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply; otherwise
                    // it moves past the no-exception marker.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    // On failure the reply is recycled before rethrowing, since the caller never
                    // receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            public Parcel request() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that onTransact enforces.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public byte getStatus(int downloadId) throws RemoteException {
                Parcel data = request();
                data.writeInt(downloadId);
                Parcel reply = call(TRANSACTION_getStatus, data);
                // Matches the writeByte that follows writeNoException on the service side.
                byte status = reply.readByte();
                reply.recycle();
                return status;
            }

            @Override
            public void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes,
                              int callbackProgressMinIntervalMillis, int autoRetryTimes,
                              boolean forceReDownload, DownloadParams params, boolean isSerial)
                    throws RemoteException {
                Parcel data = request();
                data.writeString(url);
                data.writeString(path);
                data.writeInt(pathAsDirectory ? 1 : 0);
                data.writeInt(callbackProgressTimes);
                data.writeInt(callbackProgressMinIntervalMillis);
                data.writeInt(autoRetryTimes);
                data.writeInt(forceReDownload ? 1 : 0);
                // Flag 1 and then the fields, or flag 0 for null, matching the reader's choice
                // between createFromParcel and null.
                if (params != null) {
                    data.writeInt(1);
                    params.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(isSerial ? 1 : 0);
                // The reply holds only the no-exception marker, so it is recycled at once.
                call(TRANSACTION_start, data).recycle();
            }

            @Override
            public boolean isRunning(int downloadId) throws RemoteException {
                Parcel data = request();
                data.writeInt(downloadId);
                Parcel reply = call(TRANSACTION_isRunning, data);
                boolean running = reply.readInt() != 0;
                reply.recycle();
                return running;
            }

            @Override
            public void stopForeground(boolean removeNotification) throws RemoteException {
                Parcel data = request();
                data.writeInt(removeNotification ? 1 : 0);
                call(TRANSACTION_stopForeground, data).recycle();
            }

            @Override
            public void registerCallback(IFileDownloadCallback callback) throws RemoteException {
                Parcel data = request();
                // A null callback is sent as a null binder, which the service side turns back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(IFileDownloadCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }
        }
    }
}
