/*
 * Holds a binder connection to a service class. bindStartByContext both binds and starts the
 * service. On connection, the binder is converted and the callback made at construction is
 * registered before the service is published; a disconnect clears it. isConnected and getService
 * read a volatile field, and the download operations are left to subclasses.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client side of the download service: binds and starts the service, registers the callback once
 * connected, and leaves the calls to the subclass.
 */
public abstract class BaseServiceConnection<CALLBACK extends Binder, INTERFACE extends IInterface>
        implements ServiceConnection {
    public final Class<?> serviceClass;
    public final CALLBACK callback;
    /**
     * volatile so a connection set on the main thread is visible to callers on other threads.
     */
    public volatile INTERFACE service;
    /** Set to start the service in the foreground on the next bind. */
    public boolean foreground;

    public BaseServiceConnection(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
        // createCallback runs inside this constructor, before subclass fields are initialized, so
        // it must not rely on them.
        this.callback = createCallback();
    }

    public boolean isConnected() {
        return service != null;
    }

    public INTERFACE getService() {
        return service;
    }

    public void bindStartByContext(Context context) {
        Intent intent = new Intent(context, serviceClass);
        // With BIND_AUTO_CREATE alone, the service would be destroyed once every client unbinds;
        // starting it too keeps it running until it is stopped.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // From Android O, a background app may not start a plain service, so
        // startForegroundService is used when foreground is set; that service must then call
        // startForeground promptly.
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        INTERFACE connected = toRemoteService(binder);
        try {
            // On a RemoteException the failure is only logged, and the service is still published
            // without a registered callback.
            registerCallback(connected, callback);
        } catch (RemoteException e) {
            Log.w("FileDownloader", "registerCallback failed", e);
        }
        // Published after registration, so isConnected turns true only once the callback
        // registration has been attempted.
        service = connected;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Runs when the connection drops; the callback is not unregistered here.
        service = null;
    }

    public abstract byte getStatus(int downloadId);

    public abstract boolean start(String url, String path, boolean pathAsDirectory,
                                  int callbackProgressTimes, int callbackProgressMinInterval,
                                  int autoRetryTimes, boolean forceReDownload, DownloadParams params,
                                  boolean isSerial);

    public abstract boolean isRunning(int downloadId);

    public abstract void stopForeground(boolean removeNotification);

    public abstract INTERFACE toRemoteService(IBinder binder);

    public abstract CALLBACK createCallback();

    public abstract void registerCallback(INTERFACE service, CALLBACK callback) throws RemoteException;

    public abstract void unregisterCallback(INTERFACE service, CALLBACK callback) throws RemoteException;
}
