/*
 * A per-request pool, built with the parent's flag set to false. Lookups defer to top, and remove
 * drops a loader from every bucket.
 */
package unnamed;

/**
 * 一次请求的临时池：本次加载成功的广告，不回收
 */
public class TempAdPool extends AdPool {

    public TempAdPool() {
        super(false);
    }

    public BaseAdLoader[] getTopAdLoaders(String key, BaseAdLoader current, boolean checkInterval) {
        return top(key, checkInterval);
    }

    /**
     * Candidates are matched by identity rather than equals, so only this exact loader object is
     * removed.
     */
    public void remove(BaseAdLoader loader) {
        for (java.util.SortedSet<AdCandidate> bucket : buckets.values()) {
            bucket.removeIf(candidate -> candidate.ad == loader);
        }
    }
}
