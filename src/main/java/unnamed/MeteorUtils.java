package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;

/**
 * The SDK's utilities for the apps on the device, and the meteor ads' own: its version, the network check, and the
 * download and install of an app ad's package.
 */
public final class MeteorUtils {
    /** The meteor ad SDK's version */
    public static final int METEOR_VERSION_CODE = 100;
    public static final String METEOR_VERSION_NAME = "1.0.0";

    public static Context getAppContext() {
        return AdSdkManager.getContext();
    }

    public static Context getContextOrDefault(Context context) {
        return context != null ? context : getAppContext();
    }

    public static boolean isDebugMode() {
        return AdSdkManager.isDebug();
    }

    public static int getVersionCode() {
        return METEOR_VERSION_CODE;
    }

    public static String getVersionName() {
        return METEOR_VERSION_NAME;
    }

    /** Whether a network is connected */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.getNetworkType(context) != -1;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String appendMessage(String prefix, String message) {
        return message == null ? prefix : prefix + message;
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Downloads the app ad's package once into the cache, tracking start, end and readiness.
     *
     * @param install   open the installer once the package is there
     * @param automatic the download was not started by a click (pre-download, or the delayed download of a
     *                  download ad)
     */
    public static void downloadApk(AdReportData reportData, long startTime, boolean install, int clickType,
                                   boolean automatic) {
        AppInfo app = reportData.getAdDataResponse() != null ? reportData.getAdDataResponse().getApp() : null;
        if (app == null || app.getDownloadUrl().isEmpty()) {
            return;
        }
        MeteorAdTracker.trackDownloadStart(reportData, startTime, SystemClock.elapsedRealtime(), clickType);
        long downloadTime = SystemClock.elapsedRealtime();
        VideoCacheManager.getInstance().cacheVideo(getAppContext(), app.getDownloadUrl(), (ok, code, msg, path) -> {
            if (!ok) {
                return;
            }
            long downloadedTime = SystemClock.elapsedRealtime();
            MeteorAdTracker.trackDownloadCompleted(reportData, downloadTime, downloadedTime, clickType);
            MeteorAdTracker.trackReadyDownload(reportData, downloadedTime, SystemClock.elapsedRealtime(), clickType);
            if (install) {
                startInstall(reportData, startTime, clickType);
            }
        });
    }

    /** Opens the installer for the downloaded package; downloads it first when it is not there yet. */
    public static void startInstall(AdReportData reportData, long clickTime, int clickType) {
        AppInfo app = reportData.getAdDataResponse() != null ? reportData.getAdDataResponse().getApp() : null;
        if (app == null || app.getDownloadUrl().isEmpty()) {
            return;
        }
        Context context = getAppContext();
        File apk = VideoCacheManager.getInstance().getCacheFile(context, app.getDownloadUrl());
        if (!apk.exists()) {
            downloadApk(reportData, clickTime, true, clickType, false);
            return;
        }
        Uri uri = MeteorFileProvider.getUri(context, apk);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        MeteorAdTracker.trackInstall(reportData, clickTime, SystemClock.elapsedRealtime(), clickType);
    }
}
