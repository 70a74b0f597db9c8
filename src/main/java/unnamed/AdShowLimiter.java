/*
 * Counts ad shows in one process-wide map. Each key is the scene ad id and the position type
 * joined by an underscore.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个广告位与广告位类型的展示次数
 */
public class AdShowLimiter {
    private static final AdShowLimiter INSTANCE = new AdShowLimiter();
    public final Map<String, Integer> showCounts = new ConcurrentHashMap<>();

    public static AdShowLimiter getInstance() {
        return INSTANCE;
    }

    public void recordShow(String sceneAdId, int adPositionType) {
        // merge starts a new key at 1 and otherwise adds 1, atomically per key in
        // ConcurrentHashMap; e.g. "a" and 3 count under "a_3".
        showCounts.merge(sceneAdId + "_" + adPositionType, 1, Integer::sum);
    }
}
