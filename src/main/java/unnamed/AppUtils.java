/*
 * Static helpers read package name, version, label and channel for the app's own package through
 * the package manager. A lookup that finds no such package falls back to an empty string, 0 or
 * DEFAULT_CHANNEL.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host app's own facts: package, version, label and channel, as the package manager knows them. The channel is
 * the manifest's application meta-data "CHANNEL", or DEFAULT_CHANNEL without one.
 */
public final class AppUtils {
    public static final String DEFAULT_CHANNEL = "official";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle, a missing key, a non-string value or an empty string all
            // give DEFAULT_CHANNEL. For example, CHANNEL="beta" gives beta, while a numeric value
            // such as 123 is stored as an int, so getString returns null and the result is
            // official.
            String channel = metaData == null ? null : metaData.getString("CHANNEL");
            return channel == null || channel.isEmpty() ? DEFAULT_CHANNEL : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
