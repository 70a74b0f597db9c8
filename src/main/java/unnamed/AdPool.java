/*
 * Loaders enter a bucket by key through put, which can recycle each loader and lets subclasses tag
 * it through mark (a no-op here). top walks a bucket in its sort order, pruning spent ads and
 * returning the first two still usable; hasCache reduces that to yes or no.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 一个缓存池：每个键一个按 ecpm 从高到低排序的桶
 */
public class AdPool {
    /**
     * A key's bucket is created on its first put; pruning in top can empty a bucket but leaves its
     * key in place.
     */
    public final Map<String, SortedSet<AdCandidate>> buckets = new ConcurrentHashMap<>();
    /** 入池时是否回收加载器（临时池保留请求方的引用） */
    public final boolean recycleOnPut;

    public AdPool(boolean recycleOnPut) {
        this.recycleOnPut = recycleOnPut;
    }

    public Collection<? extends SortedSet<AdCandidate>> getBuckets() {
        return buckets.values();
    }

    public void put(String key, BaseAdLoader loader) {
        if (key == null || loader == null) {
            return;
        }
        // Recycling happens before mark and before the candidate is wrapped, so the pooled entry
        // holds the already recycled loader.
        if (recycleOnPut) {
            loader.recycle();
        }
        mark(loader);
        buckets.computeIfAbsent(key, k -> new ConcurrentSkipListSet<>()).add(new AdCandidate(loader));
    }

    /** 入池时的池标记 */
    public void mark(BaseAdLoader loader) {
    }

    /**
     * 键下可用的最高价与次高价广告；已展示或待删除的广告从桶中移除，checkInterval 时跳过展示间隔受限的广告
     */
    public BaseAdLoader[] top(String key, boolean checkInterval) {
        BaseAdLoader[] result = new BaseAdLoader[2];
        SortedSet<AdCandidate> bucket = key != null ? buckets.get(key) : null;
        if (bucket == null) {
            return result;
        }
        // The loop does not stop after two hits, so every shown or flagged ad in the bucket is
        // pruned on each call.
        for (Iterator<AdCandidate> it = bucket.iterator(); it.hasNext(); ) {
            BaseAdLoader loader = it.next().ad;
            if (loader.hasTransferShowed() || loader.hasBidFlag(16)) {
                it.remove();
            } else if (!checkInterval || !AdShowIntervalLimiter.isIntervalLimited(loader)) {
                if (result[0] == null) {
                    result[0] = loader;
                } else if (result[1] == null) {
                    result[1] = loader;
                }
            }
        }
        return result;
    }

    public boolean hasCache(String key) {
        return top(key, false)[0] != null;
    }
}
