/*
 * Handles download requests made before the service is connected. Each method logs a warning under
 * the FileDownloader tag and returns a refusal: 0 for the status, false for start and isRunning.
 */
package unnamed;

import android.util.Log;

/**
 * The answers given while the download service is not connected: each request is logged and
 * refused.
 */
public final class LocalDownloader {
    private LocalDownloader() {
    }

    public static void warn(String request) {
        Log.w("FileDownloader", "request " + request + " but the download service isn't connected yet");
    }

    public static byte getStatus(int downloadId) {
        warn("the status of the task[" + downloadId + "]");
        return 0;
    }

    public static boolean start(String url, String path, boolean pathAsDirectory) {
        warn("to start the task for [" + url + ", " + path + ", " + pathAsDirectory + "]");
        // false tells the caller that no task was started.
        return false;
    }

    public static boolean isRunning(int downloadId) {
        warn("whether the task[" + downloadId + "] is running");
        return false;
    }

    public static void stopForeground(boolean removeNotification) {
        warn("to leave the foreground, removeNotification " + removeNotification);
    }
}
