package unnamed;

import java.math.BigDecimal;

/*
 * 流星盘广告回调价修正
 */
public class MeteorEcpmFixer {
    public static void fixMeteorEcpm(AdEntity entity, BaseAdLoader usedAdLoader) {
        if (usedAdLoader != null && usedAdLoader.getAdSource() != null
                && "meteor".equals(usedAdLoader.getAdSource().getSourceType())) {
            // An already set local price is only logged, so a later callback does not recompute
            // it.
            if (usedAdLoader.isLocalEcpmUnset()) {
                fixEcpmWithPools(entity, usedAdLoader);
            } else {
                logMeteorAd("当前回调的流星盘广告已修正回调价，不重复修正", usedAdLoader, "");
            }
        }
    }
    public static void logMeteorAd(String msg, BaseAdLoader adLoader, String workerSessionId) {
        if (adLoader == null) {
            return;
        }
        if (AdSdkManager.isLogEnabled()) {
            Logger.i(
                    "ygsdk_AD_LOAD",
                    "流星盘-" + msg +
                            ", source=" + (adLoader.getAdSource() == null ? "null" : adLoader.getAdSource().getSourceType()) +
                            ", ecpm=" + adLoader.getEcpm() +
                            ", meteorCallbackEcpm=" + adLoader.getLocalEcpm() +
                            ", adPosId=" + adLoader.getSceneAdId() +
                            ", adPositionId=" + adLoader.getPositionId() +
                            ", vPosId=" + adLoader.getVAdPosId() +
                            ", isBid=" + adLoader.isBidding() +
                            ", sessionId=" + adLoader.getSessionId() +
                            ", workerSessionId=" + workerSessionId
            );
        }
    }

    /**
     * 使用缓存池和临时池中的最高/次高广告修正当前流星盘广告的回调价
     */
    public static void fixEcpmWithPools(AdEntity adEntity, BaseAdLoader adLoader) {
        if (adEntity == null) {
            return;
        }

        //已替换的广告无需修正
        if (adLoader.isBidWon()) {
            Logger.i("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告是已替换广告，无需修正ecpm");
            return;
        }

        String cacheKey = adEntity.getCacheKey();
        String workerSessionId = adEntity.getWorkerSessionId();
        logMeteorAd("当前回调的流星盘", adLoader, workerSessionId);

        BaseAdLoader compareAdLoader = null;

        //缓存池中的最高和次高广告
        BaseAdLoader[] cacheAdLoaders = AdCacheSelector.selectBestCachedAds(cacheKey, adEntity, null, true, true);
        // Index 1 may be null; logMeteorAd logs nothing for a null loader.
        if (cacheAdLoaders != null && cacheAdLoaders[0] != null) {
            logMeteorAd("缓存池最高", cacheAdLoaders[0], workerSessionId);
            logMeteorAd("缓存池二高", cacheAdLoaders[1], workerSessionId);
            // The test is strictly greater, so a cached ad with equal ecpm does not stop the fix;
            // when one bids more, the local price stays unset.
            if (cacheAdLoaders[0].getEcpm() > adLoader.getEcpm()) {
                //即使定价完了依然比最高的低, 则暂时没必要进行定价处理
                Logger.i("ygsdk_AD_LOAD","流星盘-当前回调的流星盘广告ecpm低于缓存池最高的，无需修正ecpm");
                return;
            }
            // The competitor is the top cached ad unless that ad is this loader, in which case it
            // is the runner-up, which may be null.
            compareAdLoader = cacheAdLoaders[0].equals(adLoader) ? cacheAdLoaders[1] : cacheAdLoaders[0];
        }

        //临时池中的最高和次高广告
        if (adEntity.getPoolGroup() instanceof TempAdPool) {
            BaseAdLoader[] tempAdLoaders = ((TempAdPool) adEntity.getPoolGroup()).getTopAdLoaders(adEntity.getTempKey(), null, true);
            if (tempAdLoaders != null && tempAdLoaders[0] != null) {
                logMeteorAd("临时池最高", tempAdLoaders[0], workerSessionId);
                logMeteorAd("临时池二高", tempAdLoaders[1], workerSessionId);
                if (tempAdLoaders[0].getEcpm() > adLoader.getEcpm()) {
                    //即使定价完了依然比最高的低, 则暂时没必要进行定价处理
                    Logger.i("ygsdk_AD_LOAD","流星盘-当前回调的流星盘广告ecpm低于临时池最高的，无需修正ecpm");
                    return;
                }

                //取当前广告之外出价更高的广告作为二价
                if (!tempAdLoaders[0].equals(adLoader)) {
                    // A temp-pool ad replaces the cached competitor only when it bids strictly
                    // more; for example, cached 6.0 and temp 7.0 gives 7.0.
                    if (compareAdLoader == null || compareAdLoader.getEcpm() < tempAdLoaders[0].getEcpm()) {
                        compareAdLoader = tempAdLoaders[0];
                    }
                } else if (tempAdLoaders[1] != null
                        && (compareAdLoader == null || compareAdLoader.getEcpm() < tempAdLoaders[1].getEcpm())) {
                    compareAdLoader = tempAdLoaders[1];
                }
            }
        }

        if (compareAdLoader == null) {
            //没有其他广告源参与定价
            Logger.i("ygsdk_AD_LOAD","流星盘-无二价AdLoader，回调价修正为自身出价" + adLoader.getEcpm());
            adLoader.setLocalEcpmOnce(adLoader.getEcpm());
        } else {
            //回调价取自身出价与二价加1中的较小值
            double protectedPrice = BigDecimal.valueOf(compareAdLoader.getFinalEcpm()).add(BigDecimal.valueOf(1.0)).doubleValue();
            // The 1.0 is added in BigDecimal, built from each double's decimal string form, and
            // the sum is turned back into a double. Example: own 10.0 and rival final 7.5 give
            // min(10.0, 8.5) = 8.5; own 8.0 gives 8.0.
            double finalPrice = Math.min(adLoader.getEcpm(), protectedPrice);
            Logger.i("ygsdk_AD_LOAD","流星盘-有二价AdLoader，回调价修正为" + finalPrice);
            adLoader.setLocalEcpmOnce(finalPrice);
        }
    }
}
