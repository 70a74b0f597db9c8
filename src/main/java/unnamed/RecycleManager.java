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

    public boolean isFallbackPoolEnabled(String scene, PositionConfigBean config) {
        return AdConfig4.getInstance().fallbackPoolEnabled;
    }

    public void preloadFallback() {
        if (AdConfig4.getInstance().fallbackPoolEnabled) {
            PreloadTaskManager.preload(AdConfig4.getInstance().fallbackAdPosId, AdPoolManager.getFallbackPool());
        }
    }
}
