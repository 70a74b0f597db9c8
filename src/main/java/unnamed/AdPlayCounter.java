/*
 * Counts shows per ad source type in one process-wide instance; onShow adds one under the loader's
 * source type, so the first show of a type records 1.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个广告平台的播放（展示）次数
 */
public class AdPlayCounter {
    private static final AdPlayCounter INSTANCE = new AdPlayCounter();
    public final Map<String, Integer> playCounts = new ConcurrentHashMap<>();

    public static AdPlayCounter getInstance() {
        return INSTANCE;
    }

    public void onShow(BaseAdLoader loader) {
        playCounts.merge(loader.getAdSource().getSourceType(), 1, Integer::sum);
    }
}
