/*
 * A singleton, made on first use, that reports an ad close as the sdk_ad_close event by handing
 * its arguments to AdEventTracker.track.
 */
package unnamed;

import android.app.Application;

import java.util.Map;

/**
 * 广告关闭的埋点
 */
public class AdCloseTracker {
    private static AdCloseTracker instance;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized AdCloseTracker getInstance(Application application) {
        if (instance == null) {
            instance = new AdCloseTracker();
        }
        return instance;
    }

    public void trackClose(AdSessionInfo sessionInfo, String sourceType, String positionId, int adStyle,
                           Map<String, Object> extra, Map<String, Object> stats) {
        AdEventTracker.track("sdk_ad_close", sessionInfo, sourceType, positionId, adStyle, extra, stats);
    }
}
