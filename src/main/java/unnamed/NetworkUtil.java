/*
 * Maps the active network to the codes in the class comment, checked in this order: nothing active
 * or connected, Wi-Fi, mobile, anything else.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：-1 无网络，1 WiFi，2 移动网络，0 其他
 */
public class NetworkUtil {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return -1;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
        } catch (Exception e) {
            // Any exception while querying the connectivity service is reported as no network.
            return -1;
        }
    }
}
