/*
 * Gates the high-value pool on one feature switch. When the switch is on, it preloads one ad for
 * the given key into that pool through PreloadTaskManager.preload.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 高价值广告池
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The scene and config arguments are not consulted; only the global switch decides.
     */
    public boolean isHighValuePoolEnabled(String scene, PositionConfigBean config) {
        return AdFeatureSwitches.getInstance().highValuePoolEnabled;
    }

    public void preloadHighValue(String cacheKey) {
        if (AdFeatureSwitches.getInstance().highValuePoolEnabled) {
            PreloadTaskManager.preload(cacheKey, AdPoolManager.getHighValuePool());
        }
    }
}
