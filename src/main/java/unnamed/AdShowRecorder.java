/*
 * Counts ad shows per position type, both for the current UTC day and in total, and counts free
 * string keys, all in one shared instance. The day rolls over lazily: the first record() call on a
 * new day clears the daily and key counts before it counts.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 展示次数：按广告位类型（当天与累计）及按记录键
 */
public class AdShowRecorder {
    private static final AdShowRecorder INSTANCE = new AdShowRecorder();
    public final Map<Integer, Integer> todayCounts = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> totalCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> keyCounts = new ConcurrentHashMap<>();
    /**
     * Whole days since the epoch in UTC; e.g. 172_800_000 ms gives day 2.
     */
    public long day = currentDay();

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    private static long currentDay() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    public synchronized void record(BaseAdLoader loader) {
        // Only record() checks the day, so getShowCount and recordShowCount keep using the
        // previous day's counts until record runs again.
        if (day != currentDay()) {
            day = currentDay();
            todayCounts.clear();
            keyCounts.clear();
        }
        // One show adds 1 to both the daily and the total count for the loader's position type.
        todayCounts.merge(loader.getAdPositionType(), 1, Integer::sum);
        totalCounts.merge(loader.getAdPositionType(), 1, Integer::sum);
    }

    public int getShowCount(int adPositionType) {
        return todayCounts.getOrDefault(adPositionType, 0);
    }

    public int getTotalShowCount(int adPositionType) {
        return totalCounts.getOrDefault(adPositionType, 0);
    }

    public void recordShowCount(String key) {
        keyCounts.merge(key, 1, Integer::sum);
    }
}
