package com.liulishuo.filedownloader.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.DownloadParams;
import unnamed.ExecutorUtils;
import unnamed.FileDescriptorOutputStream;
import unnamed.IFileDownloadCallback;
import unnamed.IFileDownloadService;
import unnamed.SeekableOutputStream;

/**
 * Stands for FileDownloader's download service (the library is not served as a jar). It downloads
 * over HTTP into files, one at a time, and sends each download's snapshots (pending, connected,
 * then completed or error) to the registered callbacks. Progress, retry and serial options are
 * not used.
 */
public class FileDownloadService extends Service {
    public static final byte PENDING = 1;
    public static final byte CONNECTED = 2;
    public static final byte COMPLETED = -3;
    public static final byte ERROR = -1;

    /** The service as declared to run in its own process. */
    public static class SeparateProcessService extends FileDownloadService {
    }

    public final Map<Integer, Byte> statuses = new ConcurrentHashMap<>();
    public final RemoteCallbackList<IFileDownloadCallback> callbacks = new RemoteCallbackList<>();
    public final Executor executor = ExecutorUtils.createExecutor(1, "Service");

    public final IFileDownloadService.Stub binder = new IFileDownloadService.Stub() {
        @Override
        public byte getStatus(int downloadId) {
            Byte status = statuses.get(downloadId);
            return status == null ? 0 : status;
        }

        @Override
        public void start(String url, String path, boolean pathAsDirectory, int callbackProgressTimes,
                          int callbackProgressMinIntervalMillis, int autoRetryTimes,
                          boolean forceReDownload, DownloadParams params, boolean isSerial) {
            // Unlike the library, whose id comes from a digest of the URL and path that also marks
            // directory paths, the id here is Objects.hash of URL and path, so pathAsDirectory
            // leaves it unchanged.
            int id = Objects.hash(url, path);
            if (isRunning(id)) {
                return;
            }
            // With pathAsDirectory the file is named after the text past the URL's last slash,
            // where the library can take the name from the response.
            File target = pathAsDirectory
                    ? new File(path, url.substring(url.lastIndexOf('/') + 1)) : new File(path);
            post(id, PENDING);
            executor.execute(() -> post(id, download(id, url, target, params) ? COMPLETED : ERROR));
        }

        @Override
        public boolean isRunning(int downloadId) {
            byte status = getStatus(downloadId);
            return status == PENDING || status == CONNECTED;
        }

        @Override
        public void stopForeground(boolean removeNotification) {
            FileDownloadService.this.stopForeground(removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
        }

        @Override
        public void registerCallback(IFileDownloadCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IFileDownloadCallback callback) {
            callbacks.unregister(callback);
        }

        /** Writes the body of a 200 answer into the target file; false on any failure. */
        public boolean download(int id, String url, File target, DownloadParams params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                for (int i = 0; params != null && i < params.names.size(); i++) {
                    connection.addRequestProperty(params.names.get(i), params.values.get(i));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                post(id, CONNECTED);
                File dir = target.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = connection.getInputStream()) {
                    SeekableOutputStream out = new FileDescriptorOutputStream.Factory().open(target);
                    try {
                        // The download overwrites the target itself from byte zero, where the
                        // library writes a temporary file, resumes it where it can and renames it
                        // when done.
                        out.truncate(0);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        out.flushAndSync();
                    } finally {
                        out.close();
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Records the status and sends the snapshot to every registered callback. */
    public void post(int id, byte status) {
        statuses.put(id, status);
        synchronized (callbacks) {
            for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
                try {
                    callbacks.getBroadcastItem(i).onMessage(new MessageSnapshot(id, status));
                } catch (RemoteException e) {
                    // The client is gone; RemoteCallbackList drops it.
                }
            }
            callbacks.finishBroadcast();
        }
    }
}
