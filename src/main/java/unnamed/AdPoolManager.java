/*
 * Keeps one process-wide instance of each of four pools, created when the class loads and handed
 * out by the static getters. Every pool recycles loaders on put; the high-value, shared and
 * fallback pools tag each loader with their pool through mark, while the normal pool keeps the
 * base no-op. Each find method answers from top on its key alone: single-ad finders return the
 * highest-ranked usable entry, plural ones the top two, and either may hold null.
 */
package unnamed;

/**
 * 四个缓存池：普通池、高价值池、共享池与兜底池
 */
public class AdPoolManager {

    public static class NormalPool extends AdPool {
        public NormalPool() {
            super(true);
        }

        /**
         * Returns null when the key has no bucket or every entry is spent or, with checkInterval,
         * held back by its show interval.
         */
        public BaseAdLoader findNormalAd(String adId, BaseAdLoader current, boolean checkInterval, boolean queryOnly) {
            return top(adId, checkInterval)[0];
        }

        public BaseAdLoader[] findNormalAds(String adId, BaseAdLoader current, boolean checkInterval) {
            return top(adId, checkInterval);
        }

        /**
         * Reads without the interval check, so an ad held back by its show interval can still be
         * returned here.
         */
        public BaseAdLoader getLoader(String poolKey) {
            return top(poolKey, false)[0];
        }
    }

    public static class HighValuePool extends AdPool {
        public HighValuePool() {
            super(true);
        }

        @Override
        public void mark(BaseAdLoader loader) {
            loader.markAsHighValuePool();
        }

        public BaseAdLoader findHighValueAd(String adId, BaseAdLoader current, boolean checkInterval, boolean queryOnly) {
            return top(adId, checkInterval)[0];
        }

        public BaseAdLoader[] findHighValueAds(String adId, BaseAdLoader current, boolean checkInterval) {
            return top(adId, checkInterval);
        }
    }

    public static class SharedPool extends AdPool {
        public SharedPool() {
            super(true);
        }

        @Override
        public void mark(BaseAdLoader loader) {
            loader.markAsSharePool();
        }

        public BaseAdLoader findSharedAd(String sharedAdId, String scene, String param, BaseAdLoader current,
                                         boolean checkInterval, boolean queryOnly) {
            return top(sharedAdId, checkInterval)[0];
        }

        public BaseAdLoader[] findSharedAds(String sharedAdId, String scene, String param, BaseAdLoader current,
                                            boolean checkInterval) {
            return top(sharedAdId, checkInterval);
        }

        /**
         * Answers from the sharePoolKey bucket alone; poolKey does not change the result.
         */
        public boolean hasCache(String poolKey, String sharePoolKey) {
            return hasCache(sharePoolKey);
        }

        /**
         * Same lookup as hasCache: true when the sharePoolKey bucket holds an unshown, unflagged
         * ad, whatever its show interval.
         */
        public boolean hasAvailableCache(String sharePoolKey, String sceneAdId, String vAdPosId) {
            return hasCache(sharePoolKey);
        }
    }

    public static class FallbackPool extends AdPool {
        public FallbackPool() {
            super(true);
        }

        @Override
        public void mark(BaseAdLoader loader) {
            loader.markAsFallbackPool();
        }

        public BaseAdLoader findFallbackAd(String adId, BaseAdLoader current, boolean checkInterval) {
            return top(adId, checkInterval)[0];
        }

        public BaseAdLoader[] findFallbackAds(String adId, BaseAdLoader current, boolean checkInterval) {
            return top(adId, checkInterval);
        }
    }

    private static final NormalPool NORMAL = new NormalPool();
    private static final HighValuePool HIGH_VALUE = new HighValuePool();
    private static final SharedPool SHARED = new SharedPool();
    private static final FallbackPool FALLBACK = new FallbackPool();

    public static NormalPool getNormalPool() {
        return NORMAL;
    }

    public static HighValuePool getHighValuePool() {
        return HIGH_VALUE;
    }

    public static SharedPool getSharedPool() {
        return SHARED;
    }

    public static FallbackPool getFallbackPool() {
        return FALLBACK;
    }
}
