/*
 * Turns ad events into stats reports. Each reporting method here, and AdCloseTracker.trackClose,
 * ends in the static track. track merges extra and stats into one property map, adds session and
 * position fields, and sends the map as JSON through AdStatsUtil under the event name. The
 * getInstance singleton holds no state; trackShow, trackClick and trackVideoState only choose the
 * event name.
 */
package unnamed;

import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示、点击与视频播放状态的埋点
 */
public class AdEventTracker {
    private static AdEventTracker instance;

    public static synchronized AdEventTracker getInstance(Application application) {
        if (instance == null) {
            instance = new AdEventTracker();
        }
        return instance;
    }

    public static void track(String event, AdSessionInfo sessionInfo, String sourceType, String positionId, int adStyle,
                             Map<String, Object> extra, Map<String, Object> stats) {
        // Order matters: stats overwrites extra on a shared key, and the fixed fields written
        // afterwards overwrite both. For example, extra {ad_style: 9} with adStyle 3 reports
        // ad_style 3.
        Map<String, Object> properties = new HashMap<>();
        if (extra != null) {
            properties.putAll(extra);
        }
        if (stats != null) {
            properties.putAll(stats);
        }
        // session_id and ad_pos_id are added only when sessionInfo is not null; the last three
        // fields are always added.
        if (sessionInfo != null) {
            properties.put("session_id", sessionInfo.sessionId);
            properties.put("ad_pos_id", sessionInfo.adPosId);
        }
        properties.put("source_type", sourceType);
        properties.put("position_id", positionId);
        properties.put("ad_style", adStyle);
        AdStatsUtil.getInstance().report(event, new JSONObject(properties));
    }

    public void trackShow(AdSessionInfo sessionInfo, String sourceType, String positionId, int adStyle,
                          Map<String, Object> extra, Map<String, Object> stats) {
        track("sdk_ad_show", sessionInfo, sourceType, positionId, adStyle, extra, stats);
    }

    public void trackClick(AdSessionInfo sessionInfo, String sourceType, String positionId, int adStyle,
                           Map<String, Object> extra, Map<String, Object> stats) {
        track("sdk_ad_click", sessionInfo, sourceType, positionId, adStyle, extra, stats);
    }

    public void trackVideoState(String sceneAdId, String sourceType, String positionId, int adStyle,
                                Map<String, Object> params) {
        // Wraps sceneAdId in a session info with no session id, so ad_pos_id carries sceneAdId and
        // session_id is null in the property map.
        track("sdk_ad_video", new AdSessionInfo(null, sceneAdId), sourceType, positionId, adStyle, params, null);
    }
}
