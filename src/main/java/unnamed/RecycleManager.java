/*
 * Gates the fallback pool on one feature switch. When it is on, one ad for the configured fallback
 * position is preloaded into the fallback pool through PreloadTaskManager.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 兜底广告池
 */
public class RecycleManager {
    private static final RecycleManager INSTANCE = new RecycleManager();

    public static RecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * The scene and config arguments are not consulted; only the global switch decides.
     */
    public boolean isFallbackPoolEnabled(String scene, PositionConfigBean config) {
        return AdFeatureSwitches.getInstance().fallbackPoolEnabled;
    }

    public void preloadFallback() {
        if (AdFeatureSwitches.getInstance().fallbackPoolEnabled) {
            // If fallbackAdPosId is null, preload returns without loading anything.
            PreloadTaskManager.preload(AdFeatureSwitches.getInstance().fallbackAdPosId, AdPoolManager.getFallbackPool());
        }
    }
}
