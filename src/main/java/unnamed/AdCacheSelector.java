/*
 * Chooses which cached ad, if any, should replace or back up the ad currently in use for a scene.
 * Both selectors query up to four pools in the same order (high-value, shared, normal, fallback),
 * each only when its config check or switch allows it. They then pick the strongest candidate and
 * test it against the current ad: an active show-interval limit on the current ad lets the cache
 * win outright, a lower ecpm loses, and an equal ecpm is settled by getPriority.
 * selectBestCachedAd compares single ads with pickHigherEcpmAd, while selectBestCachedAds ranks
 * pool arrays in a TreeSet of AdCandidate and also returns a backup. When forConsume is false, the
 * reference count of the ad placed in the result is incremented.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Collection;
import java.util.TreeSet;

/**
 * 使用 TreeSet 来进行广告ecpm排序
 * */
public class AdCacheSelector {
    /**
     * Wraps each non-null loader in a new AdCandidate, and a null varargs array adds nothing. When
     * the target is a TreeSet, a loader instance already present is not added again, because
     * AdCandidate.compareTo returns 0 for the same instance.
     */
    public static void addNonNullCandidates(Collection<AdCandidate> list,
                                            BaseAdLoader... ads){
        if (ads == null){
            return;
        }
        for (BaseAdLoader ad : ads) {
            if (ad == null) {
                continue;
            }
            list.add(new AdCandidate(ad));
        }
    }

    // 数值越大优先级越高
    public static int getPriority(@Nullable BaseAdLoader ad) {
        if (ad == null) {
            return -1;
        }
        boolean isHighValueCache = ad.isHighValueCache();
        boolean isFallbackPool = ad.isFallbackPool();
        boolean isFromSharePool = ad.isFromSharePool();
        boolean isFromCache = ad.isFromCache();
        boolean isCacheOnly = isFromCache && !isHighValueCache && !isFallbackPool && !isFromSharePool; // 仅普通缓存池
        if (!ad.isFromCache()) {
            return 10; // 请求
        } else if (isCacheOnly) {
            return 9; // 缓存
        } else if(isHighValueCache) {
            return 8;
        } else if (isFallbackPool) {
            return 7;
        } else if (isFromSharePool) {
            return 6;
        }
        return 0;
    }

    /**
     * 选择最佳的缓存广告
     * @param scene 广告场景id
     * @param entity 缓存池对象
     * @param currentAd 当前的广告
     * @param checkShowInterval 是否检查展示间隔
     * @return 选择出来的广告
     */
    public static BaseAdLoader selectBestCachedAd(String scene, AdEntity entity,
                                                  BaseAdLoader currentAd,
                                                  boolean checkShowInterval,
                                                  boolean forConsume) {
        // With no current ad the bar is -1, so any cached ad with a non-negative ecpm passes the
        // price check below.
        double maxPrice = currentAd != null ? currentAd.getEcpm() : -1;
        BaseAdLoader normalCachedAd = null;
        BaseAdLoader highValueCachedAd = null;
        BaseAdLoader sharedCachedAd = null;
        BaseAdLoader fallbackCacheAd = null;
        BaseAdLoader cachedAd = null;
        PositionConfigBean configBean = AdSdkManager.getPositionConfig(scene);
        String adId = entity.getNormalKey();
        String highValueAdId = entity.getHighPriceKey();
        String sharedAdId = entity.getSharedKey();
        String fallbackAdId = entity.getFallbackKey();
        String tag = entity.getLogTag();
        // 优先尝试从高价优化池子中获取缓存
        if (PreloadManager.getInstance().isHighValuePoolEnabled(scene, configBean)) {
            Logger.d(tag, "支持从高价广告池获取广告");
            highValueCachedAd = AdPoolManager.getHighValuePool().findHighValueAd(highValueAdId, currentAd, checkShowInterval, true);
            if (null != highValueCachedAd) {
                Logger.d(tag, "高价广告池中查询广告 " + highValueCachedAd.getPositionId());
                Logger.d(tag, "高价广告池中查询广告ECPM " + highValueCachedAd.getEcpm());
            } else {
                Logger.d(tag, "高价广告池无缓存广告");
            }
        } else {
            Logger.d(tag, "不支持从高价广告池查询广告");
        }

        // 从共享广告池函数中查询广告
        if (AdFeatureSwitches.isSharedPoolEnabled()) {
            Logger.d(tag, "支持从共享广告池中查询广告");
            sharedCachedAd = AdPoolManager.getSharedPool().findSharedAd(sharedAdId, scene,
                    entity.getSharedPoolParam(), currentAd, checkShowInterval, true);
            if (sharedCachedAd != null ){
                Logger.d(tag, "共享广告池中查询广告 " + sharedCachedAd.getPositionId());
                Logger.d(tag, "共享广告池中查询广告ECPM " + sharedCachedAd.getEcpm());
            } else {
                Logger.d(tag, "共享广告池无缓存广告");
            }
        } else {
            Logger.d(tag, "不支持从共享广告池查询广告");
        }

        // 从普通缓存池中查询广告
        if (configBean != null && configBean.isEnableCache()) {
            Logger.d(tag, "支持从普通广告池配置支持缓存");
            normalCachedAd = AdPoolManager.getNormalPool().findNormalAd(adId, currentAd, checkShowInterval, true);
            if (null != normalCachedAd) {
                Logger.d(tag, "普通广告池中查询广告 " + normalCachedAd.getPositionId());
                Logger.d(tag, "普通广告池中查询广告ECPM " + normalCachedAd.getEcpm());
            } else {
                Logger.d(tag, "普通广告池无缓存广告");
            }
        } else {
            Logger.d(tag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }
        // 从兜底广告池中查询广告
        if (RecycleManager.getInstance().isFallbackPoolEnabled(scene, configBean)) {
            Logger.d(tag, "支持从兜底广告池查询广告");
            fallbackCacheAd = AdPoolManager.getFallbackPool().findFallbackAd(fallbackAdId, currentAd, checkShowInterval);
            if (fallbackCacheAd != null) {
                Logger.d(tag, "兜底广告池中查询广告 " + fallbackCacheAd.getPositionId());
                Logger.d(tag, "兜底广告池中查询广告ECPM " + fallbackCacheAd.getEcpm());
            } else {
                Logger.d(tag, "兜底广告池无缓存广告");
            }
        } else {
            Logger.d(tag, "不支持从兜底广告池查询广告");
        }

        // 从所有缓存中获取最高的ecpm来决定用哪个缓存
        cachedAd = pickHigherEcpmAd(normalCachedAd, pickHigherEcpmAd(highValueCachedAd, pickHigherEcpmAd(fallbackCacheAd,sharedCachedAd)));

        // 如果没有查询到缓存广告，则直接返回空
        if (cachedAd == null) {
            return null;
        }
        // 如果查询到了缓存广告，如果这个广告已经是当前的广告了，那么也不用处理
        if (cachedAd == currentAd) {
            Logger.d(tag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
            return null;
        }

        double cachedEcpm = cachedAd.getEcpm();
        Logger.d(tag, "胜出的缓存广告位 " + cachedAd.getSceneAdId() + " - " + cachedAd.getPositionId()
                + ", ecpm: " + cachedEcpm);

        // 如果需要检查展示间隔，且当前广告在展示间隔时间内，使用低价缓存广告，不比较ecpm
        if (checkShowInterval && currentAd != null
                && AdShowIntervalLimiter.isIntervalLimited(currentAd)) {
            Logger.d(tag, "考虑到相对高价的缓存都处于展示时间限制中，"
                    + "最终使用低价的缓存广告位ecpm: " + cachedEcpm);
        } else if (cachedEcpm < maxPrice) {
            // 需要判断缓存选中最终的ecpm是否高于当前使用的广告ecpm，如果低于当前的，则不使用缓存
            Logger.d(tag, "最终加载的缓存广告位ecpm: " + cachedEcpm
                    + " 小于当前使用的广告ecpm: " + maxPrice + ",不使用缓存");
            return null;
        } else if (cachedEcpm == maxPrice) {
            // ecpm相同，看一下优先级，优先级高的那个
            int cachePriority = getPriority(cachedAd);
            int currentPriority = getPriority(currentAd);
            // The cache wins a tie only with a strictly higher priority. Example: both at ecpm
            // 2.0, current is a fresh request (10) and the cache is plain cache (9), so null is
            // returned; if current came from the shared pool (6), the cached ad is used.
            if (currentPriority >= cachePriority) {
                Logger.d(tag, "Ecpm相同：" + cachedEcpm + "，缓存池广告位[" + cachedAd.getPositionId() + "]优先级低于当前使用的广告["
                        + currentAd.getPositionId() + "], 不使用缓存");
                return null;
            }
        }
        // 非forConsume时标记选中的缓存广告
        if (!forConsume) {
            // Only non-consuming selections bump the reference count; callers passing forConsume
            // true get the ad without it.
            cachedAd.incrementRefCount();
        }

        return cachedAd;
    }

    /**
     * 选择最佳的缓存广告
     * @param scene 广告场景id
     * @param entity 缓存池对象
     * @param currentAd 当前的广告
     * @param checkShowInterval 是否检查展示间隔
     * @return [0] 选中的缓存广告，[1] 备选广告
     */
    public static BaseAdLoader[] selectBestCachedAds(String scene, AdEntity entity,
                                                     BaseAdLoader currentAd,
                                                     boolean checkShowInterval,
                                                     boolean forConsume) {
        // Same -1 bar as in selectBestCachedAd when there is no current ad.
        double maxPrice = currentAd != null ? currentAd.getEcpm() : -1;
        BaseAdLoader[] normalCachedAds = null;
        BaseAdLoader[] highValueCachedAds = null;
        BaseAdLoader[] sharedCachedAds = null;
        BaseAdLoader[] fallbackCacheAds = null;
        // Slot 0 receives bestAd only at the final return, when the cache wins; slot 1 carries the
        // backup, or null.
        BaseAdLoader[] cachedAds = new BaseAdLoader[2];
        PositionConfigBean configBean = AdSdkManager.getPositionConfig(scene);
        String adId = entity.getNormalKey();
        String highValueAdId = entity.getHighPriceKey();
        String sharedAdId = entity.getSharedKey();
        String fallbackAdId = entity.getFallbackKey();
        String logTag = entity.getLogTag();
        // 优先尝试从高价优化池子中获取缓存
        if (PreloadManager.getInstance().isHighValuePoolEnabled(scene, configBean)) {
            Logger.d(logTag, "支持从高价广告池获取广告");
            highValueCachedAds = AdPoolManager.getHighValuePool().findHighValueAds(highValueAdId, currentAd, checkShowInterval);
            if (null != highValueCachedAds && null != highValueCachedAds[0]) {
                Logger.d(logTag, "高价广告池中查询广告 " + highValueCachedAds[0].getPositionId());
                Logger.d(logTag, "高价广告池中查询广告ECPM " + highValueCachedAds[0].getEcpm());
            } else {
                Logger.d(logTag, "高价广告池无缓存广告");
            }
        } else {
            Logger.d(logTag, "不支持从高价广告池查询广告");
        }

        // 从共享广告池函数中查询广告
        if (AdFeatureSwitches.isSharedPoolEnabled()) {
            Logger.d(logTag, "支持从共享广告池中查询广告");
            sharedCachedAds = AdPoolManager.getSharedPool().findSharedAds(sharedAdId, scene,
                    entity.getSharedPoolParam(), currentAd, checkShowInterval);
            if (sharedCachedAds != null && sharedCachedAds[0] != null) {
                Logger.d(logTag, "共享广告池中查询广告 " + sharedCachedAds[0].getPositionId());
                Logger.d(logTag, "共享广告池中查询广告ECPM " + sharedCachedAds[0].getEcpm());
            } else {
                Logger.d(logTag, "共享广告池无缓存广告");
            }
        } else {
            Logger.d(logTag, "不支持从共享广告池查询广告");
        }

        // 从普通缓存池中查询广告
        if (configBean != null && configBean.isEnableCache()) {
            Logger.d(logTag, "支持从普通广告池配置支持缓存");
            normalCachedAds = AdPoolManager.getNormalPool().findNormalAds(adId, currentAd, checkShowInterval);
            if (normalCachedAds != null && normalCachedAds[0] != null) {
                Logger.d(logTag, "普通广告池中查询广告 " + normalCachedAds[0].getPositionId());
                Logger.d(logTag, "普通广告池中查询广告ECPM " + normalCachedAds[0].getEcpm());
            } else {
                Logger.d(logTag, "普通广告池无缓存广告");
            }
        } else {
            Logger.d(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 从兜底广告池中查询广告
        if (RecycleManager.getInstance().isFallbackPoolEnabled(scene, configBean)) {
            Logger.d(logTag, "支持从兜底广告池中查询广告");
            fallbackCacheAds = AdPoolManager.getFallbackPool().findFallbackAds(fallbackAdId, currentAd, checkShowInterval);
            if (fallbackCacheAds != null && fallbackCacheAds[0] != null) {
                Logger.d(logTag, "兜底广告池中查询广告 " + fallbackCacheAds[0].getPositionId());
                Logger.d(logTag, "兜底广告池中查询广告ECPM " + fallbackCacheAds[0].getEcpm());
            } else {
                Logger.d(logTag, "兜底广告池无缓存广告");
            }
        } else {
            Logger.d(logTag, "不支持从兜底广告池查询广告");
        }

        // Orders by final ecpm, highest first, with ties kept in insertion order, so among equals
        // normal-pool ads lead, then high-value, fallback and shared. Every element of each pool's
        // array goes in, not just element 0. The ranking uses getFinalEcpm, while the price checks
        // below use getEcpm.
        TreeSet<AdCandidate> treeSet = new TreeSet<>();
        addNonNullCandidates(treeSet, normalCachedAds);
        addNonNullCandidates(treeSet, highValueCachedAds);
        addNonNullCandidates(treeSet, fallbackCacheAds);
        addNonNullCandidates(treeSet, sharedCachedAds);
        AdCandidate bestCandidate = null;
        if (!treeSet.isEmpty()){
            // first() is the highest-ranked candidate.
            bestCandidate = treeSet.first();
        }
        BaseAdLoader bestAd = bestCandidate != null? bestCandidate.ad: null;

        // 加入当前广告后，取排在最佳缓存广告之后的一个
        addNonNullCandidates(treeSet, currentAd);
        AdCandidate nextCandidate = null;
        if (bestCandidate != null && !treeSet.isEmpty()){
            // higher() returns the candidate ranked just after the best, which is the next lower
            // final ecpm or an equal one inserted later. Example: with final ecpms 5.0 and 3.0
            // from pools and 4.0 for the current ad, best is 5.0 and the backup is the current ad.
            nextCandidate = treeSet.higher(bestCandidate);
        }

        cachedAds[0] = null;
        cachedAds[1] = (nextCandidate != null ? nextCandidate.ad : null);

        // 如果没有查询到缓存广告，则直接返回空
        if (bestAd == null) {
            return cachedAds;
        }
        // 如果查询到了缓存广告，如果这个广告已经是当前的广告了，那么也不用处理
        if (bestAd == currentAd) {
            Logger.d(logTag, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
            return cachedAds;
        }

        double cachedEcpm = bestAd.getEcpm();
        Logger.d(logTag, "胜出的缓存广告位 " + bestAd.getSceneAdId() + " - " + bestAd.getPositionId()
                + ", ecpm: " + cachedEcpm);

        // 如果需要检查展示间隔，且当前广告在展示间隔时间内，使用低价缓存广告，不比较ecpm
        if (checkShowInterval && currentAd != null
                && AdShowIntervalLimiter.isIntervalLimited(currentAd)) {
            Logger.d(logTag, "考虑到相对高价的缓存都处于展示时间限制中，"
                    + "最终使用低价的缓存广告位ecpm: " + cachedEcpm);
        } else if (cachedEcpm < maxPrice) {
            // 需要判断缓存选中最终的ecpm是否高于当前使用的广告ecpm，如果低于当前的，则作为备选保留
            Logger.d(logTag, "胜出的缓存广告位ecpm: " + cachedEcpm
                    + " 小于当前使用的广告ecpm: " + maxPrice + ", 不使用缓存");
            // A cheaper winner is kept as the backup, replacing the candidate found by higher().
            cachedAds[1] = bestAd;
            return cachedAds;
        } else if (cachedEcpm == maxPrice) {
            // ecpm相同，看一下优先级，优先级高的那个
            int cachePriority = getPriority(bestAd);
            int currentPriority = getPriority(currentAd);
            if (currentPriority >= cachePriority) {
                Logger.d(logTag, "Ecpm相同：" + cachedEcpm + "，缓存池广告位[" + bestAd.getPositionId() + "]优先级低于当前使用的广告["
                        + currentAd.getPositionId() + "], 继续使用原来的广告");
                // On a tie the current ad stays, and slot 1 keeps the candidate from higher().
                return cachedAds;
            }
        }

        // 非forConsume时标记选中的缓存广告
        if (!forConsume) {
            bestAd.incrementRefCount();
        }
        cachedAds[0] = bestAd;
        return cachedAds;
    }

    /**
     *  返回ecpm较高的广告，相同时取第一个
     * */
    @Nullable
    public static BaseAdLoader pickHigherEcpmAd(@Nullable BaseAdLoader a, @Nullable BaseAdLoader b) {
        // Compares getEcpm, not final ecpm, and >= returns a on ties, so a at 2.0 and b at 2.0
        // gives a. Two nulls give null.
        if (b == null) {
            return a;
        } else if (a == null) {
            return b;
        } else {
            return a.getEcpm() >= b.getEcpm() ? a : b;
        }
    }

    /**
     * 选择最佳的缓存广告，forConsume 为 false
     * @param scene 广告场景id
     * @param entity 缓存池对象
     * @param currentAd 当前的广告
     * @param checkShowInterval 是否检查展示间隔
     * @return 选择出来的广告
     */
    public static BaseAdLoader selectBestCachedAdWithReuse(String scene, AdEntity entity,
                                                           BaseAdLoader currentAd,
                                                           boolean checkShowInterval) {
        // forConsume is false here, so a returned ad always has its reference count incremented.
        return selectBestCachedAd(scene, entity, currentAd, checkShowInterval, false);
    }

}
