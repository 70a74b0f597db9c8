/*
 * Base of a loader group. Its code-position loaders form a singly linked chain through nextLoader,
 * headed by firstLoader, and the head is the group's current ad. Subclasses start the loading and
 * receive the results. This base keeps the chain, the fill counts, the results recorded in the
 * owning request's AdEntity and the hand-off to the normal pool for later requests. The cache
 * operations return early or give null when the request entity is null.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个广告分组（瀑布流分层或竞价组）：持有代码位加载器链表、所属请求与下一分层，接收代码位的加载结果
 */
public abstract class ParentAdLoader {

    /**
     * 分组的填充结果
     */
    public interface LoadCallback {
        void onFilled();

        void onNoFill(String message);
    }

    /**
     * 已填充个数与剩余需要填充的个数
     */
    public static class FillCounter {
        public int filled;
        public int remaining;

        public int getFilledCount() {
            return filled;
        }

        public int getRemainingCount() {
            return remaining;
        }

        public void increment() {
            filled++;
        }

        public void consume(int count) {
            // Clamped at zero: with 2 remaining, consume(5) leaves 0.
            remaining = Math.max(0, remaining - count);
        }
    }

    public String logTag;
    public String logPrefix;
    public boolean logEnabled;
    public String positionId;
    public String sessionId;
    /** 所属广告位，即缓存池的键 */
    public String adPosition;
    public AdEntity callback;
    public LoadCallback loadCallback;
    public BaseAdLoader firstLoader;
    public ParentAdLoader nextLayer;
    public final FillCounter fillCounter = new FillCounter();
    public int requiredFillCount;
    public int layerPriority;
    public long timeoutMillis;
    public boolean needRefill;
    public boolean fallbackFilled;
    public boolean fillFinished;
    public boolean layerTimedOut;
    public boolean hasTimeoutLoaders;
    public boolean specialStrategy;
    public boolean parallelEnabled;
    /** 超时后才返回的广告 */
    public final List<BaseAdLoader> pendingCache = new CopyOnWriteArrayList<>();
    public final StringBuffer logBuffer = new StringBuffer();
    public volatile boolean released;

    public ParentAdLoader(LoaderConfig config) {
        callback = config.entity;
        loadCallback = config.loadCallback;
        layerPriority = config.layerIndex;
        timeoutMillis = config.timeoutMillis;
        requiredFillCount = config.requiredFillCount;
        // Remaining is only tracked for multi-fill groups. A required count of 3 starts it at 3; a
        // count of 1 or less starts it at 0.
        fillCounter.remaining = requiredFillCount > 1 ? requiredFillCount : 0;
        parallelEnabled = config.parallelEnabled;
        logEnabled = Logger.isLogEnabled();
        if (callback != null) {
            adPosition = callback.getNormalKey();
            positionId = callback.getAdPosId();
            sessionId = callback.getSessionId();
            logTag = callback.getLogTag();
        }
        // Also returned by getPoolName.
        logPrefix = "[" + config.name + "] ";
    }

    public abstract void onAdLoadSuccess(BaseAdLoader loader);

    public abstract void onAdLoadFailed(BaseAdLoader loader);

    public abstract void startLoadAll();

    public abstract void uploadUnit();

    public abstract BaseAdLoader getCachedLoader(boolean needRefound);

    public BaseAdLoader getAd(boolean needRemove) {
        // Passes needRemove straight to the subclass's getCachedLoader.
        return getCachedLoader(needRemove);
    }

    public LayerPair getSharedState() {
        // A new object on each call, so callers share nothing through it.
        return new LayerPair();
    }

    public void addObserver(Observer observer) {
    }

    public String getSessionId() {
        return sessionId;
    }

    public ParentAdLoader getNext() {
        return nextLayer;
    }

    public AdEntity getUnitReporter() {
        return callback;
    }

    public String getPoolName() {
        return logPrefix;
    }

    public int getLayerIndex() {
        return layerPriority;
    }

    // ========== 链表 ==========

    /** 加到链表末尾并成为其父分组 */
    public void addAdLoader(BaseAdLoader loader) {
        // Unlinking first keeps a loader from appearing twice when it is added again. That call
        // also clears its next link, so the loader becomes the new tail.
        deleteAdLoader(loader, false);
        loader.setParentLoader(this);
        if (firstLoader == null) {
            firstLoader = loader;
            return;
        }
        // Walks to the tail, so each add costs the length of the chain.
        BaseAdLoader last = firstLoader;
        while (last.nextLoader != null) {
            last = last.nextLoader;
        }
        last.setNextLoader(loader);
    }

    /**
     * 从链表中摘除
     *
     * @param destroy 是否同时销毁该 loader
     */
    public void deleteAdLoader(BaseAdLoader loader, boolean destroy) {
        if (loader == null) {
            return;
        }
        // The head is unlinked by moving firstLoader. Otherwise the predecessor is found and
        // linked past the loader. A loader that is not in the chain changes nothing, apart from
        // having its own next link cleared below.
        if (firstLoader == loader) {
            firstLoader = loader.nextLoader;
        } else {
            for (BaseAdLoader cur = firstLoader; cur != null; cur = cur.nextLoader) {
                if (cur.nextLoader == loader) {
                    cur.setNextLoader(loader.nextLoader);
                    break;
                }
            }
        }
        // Cleared so that a removed loader no longer points into the chain.
        loader.setNextLoader(null);
        if (destroy) {
            loader.destroy();
        }
    }

    public void removeAdLoader(BaseAdLoader loader) {
        deleteAdLoader(loader, false);
    }

    /** 作为本分组当前的广告：放到链表头 */
    public void notifyCompareWin(BaseAdLoader loader) {
        if (loader == null) {
            return;
        }
        // Removes the loader and then inserts it at the head, so a loader already in the chain
        // moves to the front instead of being listed twice.
        deleteAdLoader(loader, false);
        loader.setNextLoader(firstLoader);
        firstLoader = loader;
        loader.setParentLoader(this);
    }

    public BaseAdLoader findCurrentLoader() {
        return firstLoader != null ? firstLoader.breakCycle() : null;
    }

    public boolean hasLoaders() {
        return firstLoader != null;
    }

    public boolean isEmpty() {
        return firstLoader == null;
    }

    /** 链表中的代码位都已有结果 */
    public boolean isAllLoaded() {
        for (BaseAdLoader cur = firstLoader; cur != null; cur = cur.nextLoader) {
            // An empty chain counts as all loaded.
            if (!cur.finished) {
                return false;
            }
        }
        return true;
    }

    /** 权重在其前（更优先）的代码位都已有结果时，该广告可立即填充 */
    public boolean isFillable(BaseAdLoader loader) {
        for (BaseAdLoader cur = firstLoader; cur != null; cur = cur.nextLoader) {
            // A smaller weight value ranks earlier. With weights 1, 2 and 3, the weight-2 loader
            // can fill once the weight-1 loader has finished, whatever the weight-3 loader is
            // doing. Loaders of equal weight do not block each other.
            if (cur != loader && cur.getWeightValue() < loader.getWeightValue() && !cur.finished) {
                return false;
            }
        }
        return true;
    }

    public boolean isMultiFill() {
        return requiredFillCount > 1;
    }

    public boolean isDestroyed() {
        return released;
    }

    // ========== 缓存 ==========

    /** 记录本次请求加载成功的广告（临时池） */
    public void addToCache(BaseAdLoader loader) {
        if (callback == null) {
            return;
        }
        // A loader without loaded-ad data gets it built from the request and its eCPM as text
        // before it is stored.
        if (loader.getLoadedAd() == null) {
            loader.setLoadedAd(callback, String.valueOf(loader.getEcpm()));
        }
        callback.putTemp(callback.getTempKey(), loader);
    }

    public void recordFill(BaseAdLoader loader) {
        addToCache(loader);
    }

    /** 放入普通缓存池，供之后的请求使用 */
    public void addToPool(String key, BaseAdLoader loader) {
        if (loader.getLoadedAd() == null && callback != null) {
            loader.setLoadedAd(callback, String.valueOf(loader.getEcpm()));
        }
        if (callback != null) {
            // Taken out of the request's pool group, so the request no longer holds it once it is
            // in the normal pool.
            callback.getPoolGroup().remove(loader);
        }
        AdPoolManager.getNormalPool().put(key, loader);
    }

    /** 本次请求中第 index 高价的已加载广告 */
    public BaseAdLoader findLoader(String key, int index) {
        // Index 0 is the highest-priced loader in the request's pool group for this key.
        return callback != null ? callback.getPoolGroup().getTopAdLoaders(key, null, false)[index] : null;
    }

    public BaseAdLoader pickFromList(List<BaseAdLoader> loaders) {
        BaseAdLoader best = null;
        for (BaseAdLoader loader : loaders) {
            // Picks the highest eCPM among loaded, not yet shown loaders. On a tie the earlier one
            // in the list wins because the comparison is strict. Returns null when no loader
            // qualifies.
            if (loader.isLoaded && !loader.hasTransferShowed() && (best == null || loader.getEcpm() > best.getEcpm())) {
                best = loader;
            }
        }
        return best;
    }

    /**
     * 缓存池中有比 current 更高价的广告时作为本分组当前的广告
     *
     * @return 是否换成了缓存广告
     */
    public boolean cacheBestAd(BaseAdLoader current) {
        if (callback == null) {
            return false;
        }
        // The current ad is passed for comparison. When the selector returns a cached ad, that ad
        // moves to the head of the chain and needRefill is set.
        BaseAdLoader cached = AdCacheSelector.selectBestCachedAdWithReuse(callback.getAdPosId(), callback, current, true);
        if (cached == null) {
            return false;
        }
        notifyCompareWin(cached);
        needRefill = true;
        return true;
    }

    public BaseAdLoader fetchFromCache(boolean checkShowInterval) {
        // No current ad is passed, so any cached ad can win. The caller decides whether the show
        // interval is checked.
        return callback != null
                ? AdCacheSelector.selectBestCachedAdWithReuse(callback.getAdPosId(), callback, null, checkShowInterval)
                : null;
    }

    /** 填充成功，记录到请求 */
    public void cacheLoader(BaseAdLoader loader) {
        if (loader != null) {
            addToCache(loader);
        }
    }

    // ========== 结束 ==========

    public void notifyLoaded(boolean allFailed) {
        fillFinished = true;
        Logger.log(logTag, logPrefix + (allFailed ? "分组加载结束，全部失败" : "分组加载结束"), logEnabled);
    }

    public void checkLoadEnd() {
        if (isAllLoaded()) {
            // With every loader finished, the group counts as all failed when it has no current
            // loader.
            notifyLoaded(findCurrentLoader() == null);
        }
    }

    public void refreshState() {
        if (callback != null) {
            callback.notifyResult(adPosition);
        }
    }

    /** 当前广告已展示时，展示链表中下一个可展示的广告 */
    public void showNext(Activity activity, int position) {
        BaseAdLoader next = firstLoader;
        // Skips loaders that were already shown or are not loaded. When none is left, the request
        // gets error 503.
        while (next != null && (next.hasTransferShowed() || !next.isLoaded)) {
            next = next.nextLoader;
        }
        if (next != null) {
            next.showAd(activity, position);
        } else if (callback != null) {
            callback.notifyShowError(new AdError(503, "该广告位已经展示过了"));
        }
    }

    public void release() {
        // Marks the group released and drops the ads that came back after the timeout.
        released = true;
        pendingCache.clear();
    }

    public void destroy() {
        release();
    }
}
