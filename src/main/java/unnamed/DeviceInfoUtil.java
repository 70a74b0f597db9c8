/*
 * Returns the device's Android ID, or an empty string when the context or the setting is null.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {

    public static String getAndroidId(Context context) {
        String androidId = context != null
                ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        return androidId != null ? androidId : "";
    }
}
