/*
 * Fills ad pools by loading one ad at a time. Each entry point picks a target pool (shared,
 * normal, or high-value and fallback through the other managers). The static preload then builds
 * an AdEntity for the position, attaches that pool and starts its load.
 */
package unnamed;

/**
 * 展示后的预加载：为广告位加载一个广告放入缓存池
 */
public class PreloadTaskManager {
    private static final PreloadTaskManager INSTANCE = new PreloadTaskManager();

    public static PreloadTaskManager getInstance() {
        return INSTANCE;
    }

    /** 加载广告位的一个广告放入 pool */
    public static void preload(String adPosId, AdPool pool) {
        // A null position, or no application yet in AdSdkManager, makes the call a silent no-op,
        // since no AdEntity can be built without a context.
        if (adPosId == null || AdSdkManager.getApplication() == null) {
            return;
        }
        Logger.d("ygsdk_PRELOAD", "广告位[" + adPosId + "]开始预加载");
        AdEntity entity = new AdEntity(AdSdkManager.getApplication(), adPosId, null, null);
        entity.preloadPool = pool;
        entity.load();
    }

    public void preloadSharePool(ParentAdLoader parent) {
        // The shared pool is filled only when its feature switch is on; a null parent does
        // nothing.
        if (parent != null && AdFeatureSwitches.isSharedPoolEnabled()) {
            preload(parent.positionId, AdPoolManager.getSharedPool());
        }
    }

    public void preloadAfterShow(ParentAdLoader parent, boolean force) {
        // The force flag is not read: any non-null parent triggers a normal-pool preload.
        if (parent != null) {
            preload(parent.positionId, AdPoolManager.getNormalPool());
        }
    }

    /** 比较缓存池中最高价广告与请求当前的广告 */
    public void compareCachePrice(AdEntity entity) {
        // Only logs the highest-priced cached ad for this position, or "none"; nothing is swapped
        // or loaded.
        BaseAdLoader best = AdCacheSelector.selectBestCachedAd(entity.getAdPosId(), entity, null, false, true);
        Logger.d(entity.getLogTag(), "缓存池最高价广告：" + (best != null ? best.getPositionId() + ", ecpm " + best.getEcpm() : "无"));
    }
}
