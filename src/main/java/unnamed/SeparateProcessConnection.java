/*
 * Forwards download requests over Binder to a file download service running in a separate process.
 * Each call checks isConnected first and, when not connected, uses LocalDownloader instead. When
 * connected, a RemoteException is printed and the call returns 0 or false. The overrides near the
 * end turn the binder into the service interface and register or unregister a ProcessCallback,
 * which passes the service's message snapshots to DownloadManager.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.services.FileDownloadService;

/**
 * The connection for separate process.
 *
 * @see BaseServiceConnection
 * @see FileDownloadService.SeparateProcessService
 */
public class SeparateProcessConnection extends
        BaseServiceConnection<SeparateProcessConnection.ProcessCallback, IFileDownloadService> {

    public SeparateProcessConnection() {
        super(FileDownloadService.SeparateProcessService.class);
    }

    @Override
    public byte getStatus(int downloadId) {
        if (!isConnected()) {
            return LocalDownloader.getStatus(downloadId);
        } else {
            try {
                return getService().getStatus(downloadId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Reached only when the remote call throws, so 0 is returned as the status.
        return 0;
    }

    @Override
    public boolean start(final String url, final String path, final boolean pathAsDirectory,
                         final int callbackProgressTimes, final int callbackProgressMinInterval,
                         final int autoRetryTimes, final boolean forceReDownload,
                         DownloadParams params,
                         final boolean isSerial) {
        // Without a connection, only url, path and pathAsDirectory reach LocalDownloader; the
        // progress, retry, force, params and serial settings go only to the remote service.
        if (!isConnected()) {
            return LocalDownloader.start(url, path, pathAsDirectory);
        } else {
            try {
                getService().start(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinInterval, autoRetryTimes,
                        forceReDownload, params, isSerial);
                // True means the remote call returned without throwing, not that the download
                // finished.
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean isRunning(int downloadId) {
        if (!isConnected()) {
            return LocalDownloader.isRunning(downloadId);
        } else {
            try {
                return getService().isRunning(downloadId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        if (!isConnected()) {
            LocalDownloader.stopForeground(removeNotification);
        } else {
            try {
                getService().stopForeground(removeNotification);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // In finally, so foreground is cleared even when the remote call fails; the
                // disconnected branch leaves it unchanged.
                foreground = false;
            }
        }
    }

    @Override
    public IFileDownloadService toRemoteService(IBinder service) {
        return IFileDownloadService.Stub.asInterface(service);
    }

    @Override
    public ProcessCallback createCallback() {
        return new ProcessCallback();
    }

    @Override
    public void registerCallback(IFileDownloadService service, ProcessCallback callback)
            throws RemoteException {
        service.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(IFileDownloadService service, ProcessCallback callback)
            throws RemoteException {
        service.unregisterCallback(callback);
    }

    /**
     * Binder stub that the remote service calls back into; each message snapshot goes to
     * DownloadManager's shared instance for dispatch.
     */
    public static class ProcessCallback extends IFileDownloadCallback.Stub {

        @Override
        public void onMessage(MessageSnapshot message) {
            DownloadManager.getInstance().dispatch(message);
        }


    }

}
