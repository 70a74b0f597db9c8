/*
 * Registers one receiver per process on the application for package-added broadcasts. Each
 * broadcast is reported as an ad_app_installed event carrying the installed package name.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

/**
 * 点击广告后监听应用安装并上报
 */
public class AppInstallTracker extends BroadcastReceiver {
    private static AppInstallTracker receiver;

    public static synchronized void start(Application application) {
        // Repeat calls and a null application return without registering, so at most one receiver
        // is registered by this method.
        if (receiver != null || application == null) {
            return;
        }
        receiver = new AppInstallTracker();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry package: data URIs, and a filter without this scheme
        // would match none of them.
        filter.addDataScheme("package");
        application.registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject properties = new JSONObject();
        try {
            // The scheme-specific part of package:com.example.app is com.example.app; missing data
            // gives an empty string.
            properties.put("package_name", intent.getData() != null ? intent.getData().getSchemeSpecificPart() : "");
        } catch (Exception ignored) {
        }
        AdStatsUtil.getInstance().report("ad_app_installed", properties);
    }
}
