package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The SDK's utilities for the apps on the device.
 */
public final class AppUtils2 {

    public static Context getAppContext() {
        return AdSdkManager2.getContext();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
