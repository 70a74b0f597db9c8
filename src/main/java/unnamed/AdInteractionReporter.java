/*
 * Routes click handling. The listener first gets onAdClicked and extra code 1030, then the ad's
 * AppInfo decides between launching an app, a 1010 report and opening a URL. report is the one
 * path by which codes reach the listener, and it does nothing when the listener is null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 流星盘广告的点击与事件上报。点击后，已安装的应用被拉起，未安装的应用广告下载安装（1010），其余打开落地页
 */
public class AdInteractionReporter {

    public static void report(int code, AdInteractionListener listener, Bundle extra) {
        if (listener != null) {
            listener.onExtraCallback(code, extra);
        }
    }

    public static void handleClick(AdInteractionListener listener, AdInfo adInfo, String requestId, Bundle extra) {
        if (listener != null) {
            listener.onAdClicked();
        }
        report(1030, listener, extra);
        AppInfo app = adInfo != null ? adInfo.getApp() : null;
        if (app == null) {
            return;
        }
        Context context = MeteorUtils.getAppContext();
        // For app ads, a package that is installed but has no launch intent also falls through to
        // the 1010 report.
        if (AdJsonParser.isAppAd(adInfo)) {
            Intent launch = MeteorUtils.isAppInstalled(context, app.getPackageName())
                    ? context.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : null;
            if (launch != null) {
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                report(1010, listener, extra);
            }
        } else if (!app.getDownloadUrl().isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownloadUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
