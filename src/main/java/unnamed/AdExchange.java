/*
 * Decides whether a cached ad should be swapped for one offered by the "meteor" source and, when
 * it should, builds the new loader and places it in the cache pools. exchangeAdWithCallback runs a
 * chain of guard checks, and each failed check ends in reportExchangeResult with its own code.
 * Once the guards pass, it posts a request built by buildRequestParams; the success listener
 * validates the response, creates and fills a new loader, scans each pool with findCandidates and
 * hands the matches to stageReplacedAds. The static blockedPackages set is shared by all calls,
 * and a single StringBuilder collects the timing of every step in one run.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONObject;

/**
 * 广告替换工具类
 */
public class AdExchange {

    /**
     * 日志开启时用于覆盖的替换平台
     */
    public static String replacePlatform;

    /**
     * 需要拦截的广告包名
     */
    public static Set<String> blockedPackages;

    /**
     * Empty or null names are ignored, so the set never receives a null element. The set is
     * created on first use. Adding a name that is already present leaves the set unchanged. Names
     * stay sorted, and the set can be read while the network listeners add to it.
     */
    public static void addBlockedPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (blockedPackages == null) {
            blockedPackages = new ConcurrentSkipListSet<>();
        }
        blockedPackages.add(packageName);
    }

    /**
     * 广告替换（无回调版本）
     */
    public static void exchangeAd(Context context,
                                  String sessionId,
                                  BaseAdLoader adLoader,
                                  PositionConfigBean.PositionConfigItem adPosConfig) {
        // Passes a null callback. reportExchangeResult skips notification in that case, so the
        // outcome is only logged and sent with ReportSender.
        exchangeAdWithCallback(context, sessionId, adLoader, adPosConfig, null);
    }

    /**
     * 广告替换回调接口
     */
    public interface ExchangeCallback {
        /**
         * 替换成功回调
         */
        void onSuccess(BaseAdLoader exchangedAdLoader, BaseAdLoader originalAdLoader);

        /**
         * 替换失败回调
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     * 广告替换（带回调版本）
     *
     * @param context      上下文
     * @param sessionId    广告位sessionId
     * @param adLoader     广告加载器
     * @param adPosConfig  广告位配置
     * @param callback     替换结果回调
     */
    public static void exchangeAdWithCallback(Context context,
                                              String sessionId,
                                              BaseAdLoader adLoader,
                                              PositionConfigBean.PositionConfigItem adPosConfig,
                                              ExchangeCallback callback) {
        // `start` is the uptime reference for every duration in this run, including those measured
        // later inside the network listeners. Uptime is monotonic, so changes to the wall clock
        // cannot make a cost negative.
        long start = SystemClock.uptimeMillis();
        // Each passed step appends "code-elapsedMillis,". For example, a run that passes the
        // switch in 0 ms and the null check in 1 ms holds "21-0,22-1,". reportExchangeResult then
        // appends the code of the step that ended the run.
        StringBuilder stepLog = new StringBuilder();
        if (AdSdkManager.isLogEnabled()) {
            Logger.info("ygsdk_AD_LOAD", "exchange" + "：" + "广告替换流程开始...");
        }
        JSONObject params = new JSONObject();
        // Before any request exists, this small object is what early exit reports send. It carries
        // the session id and, after step 25, the package name. A put failure is swallowed so that
        // building the report never stops the flow.
        try { params.put("sessionId", sessionId); } catch (Exception ignored) {}
        long current = SystemClock.uptimeMillis();
        // 开关
        if (!AdFeatureSwitches.getInstance().isEnabled()) {
            reportExchangeResult(21, "不替换，功能未开启", "exchange" + "：",
                    callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        // Records how long the step just passed took. `current` is then reset, so each fragment
        // measures only its own step.
        stepLog.append(21).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 参数判空
        if (adLoader == null || adPosConfig == null) {
            reportExchangeResult(22, "不替换，AdLoader或PositionConfigItem为空", "exchange" + "：",
                    callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(22).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 判断原广告是否已展示
        if (adLoader.hasTransferShowed()
                || adLoader.hasBidFlag(2)
                || adLoader.hasBidFlag(4)
                || adLoader.hasBidFlag(8)
                || adLoader.hasBidFlag(16)) {
            reportExchangeResult(23, "不替换，原广告已展示或待删除", "exchange" + "：",
                    callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(23).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // The tag is built only after the null check because it reads from adPosConfig. Every
        // later log line and report uses it.
        String logTag = "exchange" + "：[" + adPosConfig.getAdPlatform() + "-" + adPosConfig.getAdId() + "] ";
        // 获取保存的广告上报数据
        AdReportData posAd = adLoader.getReportParams();
        if (posAd == null) {
            reportExchangeResult(24, "不替换，AdLoader-StatisticsAdBean为空", logTag, callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(24).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // With logging enabled, a non-empty static replacePlatform overrides the platform stored
        // in the report data. That value feeds both the "meteor" check at step 29 and the
        // replacePlatform request field.
        if (AdSdkManager.isLogEnabled() && !TextUtils.isEmpty(replacePlatform)) {
            posAd.setReplacePlatform(replacePlatform);
        }
        // 判断包名
        final String adAppPackageName = posAd.getAppPackageName();
        if (TextUtils.isEmpty(adAppPackageName)) {
            reportExchangeResult(25, "不替换，AdAppPackageName为空", logTag, callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        try { params.put("adAppPackageName", adAppPackageName); } catch (Exception ignored) {}
        stepLog.append(25).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 判断是否需要拦截替换
        Set<String> blocked = blockedPackages;
        if (blocked != null && blocked.contains(adAppPackageName)) {
            if (AdSdkManager.isLogEnabled()) {
                Logger.info("ygsdk_AD_LOAD", logTag + "需拦截的包名：" + blockedPackages.toString());
            }
            reportExchangeResult(26, "不替换，包名拦截" + adAppPackageName, logTag, callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(26).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 判断是否已引入流星盘SDK
        AdSource plugin = PluginRegistry.getInstance().getPlugin("meteor");
        // A missing plugin and an EmptyAdSource placeholder both end with code 27.
        if (plugin == null || plugin instanceof EmptyAdSource) {
            reportExchangeResult(27, "不替换，流星盘未依赖", logTag, callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(27).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 判断广告位类型
        final int adPosType = adLoader.getAdPositionType();
        if (adPosType != 6
                && adPosType != 4
                && adPosType != 3
                && adPosType != 1
                && adPosType != 8) {
            reportExchangeResult(28, "不替换，不支持的广告类型" + adPosType, logTag, callback, true, params, null, start, current, SystemClock.uptimeMillis() - start, 0, stepLog);
            return;
        }
        stepLog.append(28).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        current = SystemClock.uptimeMillis();
        // 广告来源为meteor时不替换，仅判断是否需丢弃
        if ("meteor".equalsIgnoreCase(posAd.getReplacePlatform())) {
            final long checkStart = current;
            ThreadHelper.runAsync(() -> reportMeteorPending(adLoader, logTag, 29, callback, params, start, checkStart, stepLog));
            return;
        }
        stepLog.append(29).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
        // 构建request
        final JSONObject requestJson = buildRequestParams(posAd);
        final long requestCost = SystemClock.uptimeMillis() - start;
        if (AdSdkManager.isLogEnabled()) {
            Logger.info("ygsdk_AD_LOAD", logTag + "发起接口请求...");
        }
        // 发起替换请求
        AdRequestClient.post(AdSdkManager.getContext(), requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        if (AdSdkManager.isLogEnabled()) {
                            Logger.info("ygsdk_AD_LOAD", logTag + "接口请求成功。");
                        }
                        // successTime stays fixed, so each parseCost reported from this listener
                        // is the time since the response arrived, while `current` moves forward
                        // step by step.
                        final long successTime = SystemClock.uptimeMillis();
                        long current = SystemClock.uptimeMillis();
                        // 数据为空
                        if (data == null) {
                            // A null response blocks the package, so later exchanges for the same
                            // package stop at code 26 without sending another request.
                            addBlockedPackage(adAppPackageName);
                            reportExchangeResult(7, "替换失败，接口数据为空", logTag, callback, true,
                                    requestJson, null, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                            return;
                        }

                        stepLog.append(7).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
                        current = SystemClock.uptimeMillis();
                        // Missing fields fall back to "" or -1. A missing offer therefore fails
                        // the check below, while an offer of 0 passes. adSort is not validated and
                        // may stay -1.
                        final String positionId = data.optString("positionId", "");
                        final double ecpmOffer = data.optDouble("adEcpmOffer", -1);
                        final int adSort = data.optInt("adSort", -1);
                        final String adPlanId = data.optString("adPlanId", "");
                        final String adIdeasId = data.optString("adIdeasId", "");
                        final String logStep = logTag + "->[" + positionId + "]";
                        // 判断接口返回报价、创意、计划Id
                        if (TextUtils.isEmpty(positionId) || ecpmOffer < 0 || TextUtils.isEmpty(adPlanId) || TextUtils.isEmpty(adIdeasId)) {
                            // An invalid response also blocks the package, just as an empty one
                            // does.
                            addBlockedPackage(adAppPackageName);
                            reportExchangeResult(3, "替换失败，接口返回数据无效：PositionIdId或AdPlanId或AdIdeasId为空", logStep, callback, true,
                                    requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                            return;
                        }

                        stepLog.append(3).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
                        current = SystemClock.uptimeMillis();
                        // The original ad may have been shown or marked while the request was in
                        // flight, so it is checked again. This exit reports code 8 but does not
                        // block the package.
                        if (adLoader.hasTransferShowed()
                                || adLoader.hasBidFlag(2)
                                || adLoader.hasBidFlag(4)
                                || adLoader.hasBidFlag(8)
                                || adLoader.hasBidFlag(16)) {
                            reportExchangeResult(8, "不替换，替换广告已展示或已标记删除", logStep, callback, true,
                                    requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                            return;
                        }

                        stepLog.append(8).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
                        current = SystemClock.uptimeMillis();
                        // 获取保存的sessionId
                        final String sessionId = posAd.getSessionId();
                        final String replaceSessionId = posAd.getReplaceSessionId();
                        final String adPosId = posAd.getAdPosId();
                        // 创建AdLoader
                        adPosConfig.setAdPlatform("meteor");
                        adPosConfig.setAdId(positionId);
                        adPosConfig.setAdName("【流星盘】" + adPosConfig.getAdName());
                        adPosConfig.setAdType(adPosConfig.getAdPositionType());
                        adPosConfig.setAdTypeName("【流星盘】" + adPosConfig.getAdTypeName());
                        adPosConfig.setThirdEcpm(ecpmOffer);
                        int limit = AdFeatureSwitches.getInstance().getPositionConfig(adPosType).limit;
                        // The factory receives the time elapsed since start in milliseconds, not
                        // an absolute uptime.
                        long requestStartTime = SystemClock.uptimeMillis() - start;
                        BaseAdLoader meteorLoader = AdLoaderFactory.create(
                                sessionId, context, adPosConfig,
                                adLoader.getInnerCallback() instanceof DetailedAdCallback ? (DetailedAdCallback) adLoader.getInnerCallback() : null,
                                adLoader.getAdContainer(), adLoader.getAdSessionInfo(),
                                requestStartTime, adPosId,
                                adLoader.getLoadedAd(), limit);
                        if (meteorLoader == null) {
                            reportExchangeResult(9, "替换失败，AdLoader创建失败", logStep, callback, true,
                                    requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                            return;
                        }
                        if (AdSdkManager.isLogEnabled()) {
                            Logger.info("ygsdk_AD_LOAD", logStep + "AdLoader创建成功");
                        }

                        stepLog.append(9).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
                        current = SystemClock.uptimeMillis();
                        // 记录额外信息
                        meteorLoader.getReportParams().setRequestStartTime(start);
                        meteorLoader.getReportParams().setAdSort(adSort);
                        AdReportData meteorAd = meteorLoader.getReportParams();
                        meteorAd.setReplaceFlag(false);
                        if (adLoader.isBestEcpm()) {
                            meteorLoader.markAsBestEcpm();
                        }
                        meteorLoader.setRefCount(adLoader.getRefCount());
                        // 构建请求与响应参数
                        JSONObject onDataLoadedParams = new JSONObject();
                        try {
                            // The key is written into requestJson itself, so every later report in
                            // this run (codes 6, 2, 1 and 5) also carries startTimeExchange.
                            requestJson.put("startTimeExchange", start);
                            onDataLoadedParams.put("params", requestJson);
                            onDataLoadedParams.put("response", data);
                        } catch (Exception ignored) {
                        }
                        // 加载数据解析
                        if (!meteorLoader.onDataLoaded(onDataLoadedParams)) {
                            reportExchangeResult(6, "替换失败，AdLoader信息构建失败", logStep, callback, true,
                                    requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                            return;
                        }
                        if (AdSdkManager.isLogEnabled()) {
                            Logger.info("ygsdk_AD_LOAD", logStep + "AdLoader信息构建成功");
                        }

                        stepLog.append(6).append("-").append((SystemClock.uptimeMillis() - current)).append(",");
                        current = SystemClock.uptimeMillis();
                        // 替换标记
                        boolean readyReplaceAd = false;
                        List<PoolEntry> readyReplacement = new ArrayList<>();
                        // 遍历所有缓存池
                        List<Pair<String, Collection<? extends SortedSet<AdCandidate>>>> poolPairs = new ArrayList<>();
                        if (adLoader.getLoadedAd() != null) {
                            poolPairs.add(new Pair<>("临时池", adLoader.getLoadedAd().getPoolGroup().getBuckets()));
                        }
                        poolPairs.add(new Pair<>("普通池", AdPoolManager.getNormalPool().getBuckets()));
                        poolPairs.add(new Pair<>("高价池", AdPoolManager.getHighValuePool().getBuckets()));
                        poolPairs.add(new Pair<>("共享池", AdPoolManager.getSharedPool().getBuckets()));
                        poolPairs.add(new Pair<>("兜底池", AdPoolManager.getFallbackPool().getBuckets()));
                        for (Pair<String, ?> poolPair : poolPairs) {
                            final String poolName = poolPair.first;
                            // The cast is needed because the loop variable is declared as
                            // Pair<String, ?>.
                            final Collection<? extends SortedSet<AdCandidate>> pool = (Collection<? extends SortedSet<AdCandidate>>) poolPair.second;
                            // findCandidates returns 1 when nothing is found, 2 when a replaceable
                            // ad is found, 3 when that ad was already shown, and 4 when only
                            // same-session meteor ads are found.
                            switch (findCandidates(pool, sessionId, replaceSessionId, readyReplacement, poolName, logStep)) {
                                // Returns in the middle of the scan. Entries staged from earlier
                                // pools are not undone.
                                case 3:
                                    // 已展示，不进行替换
                                    reportExchangeResult(2, "替换失败，替换广告已展示", logStep, callback, true,
                                            requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                                    return;
                                // Meteor siblings are marked right away only if the new ad is
                                // already staged. Otherwise their entries stay in the list and are
                                // marked together with the next pool that returns 2.
                                case 4:
                                    if (readyReplaceAd) {
                                        stageReplacedAds(readyReplacement, meteorLoader, true, logStep);
                                    }
                                    break;
                                case 2:
                                    // Once the new ad is staged, later pools only mark their
                                    // entries, and success is reported once.
                                    if (stageReplacedAds(readyReplacement, meteorLoader, readyReplaceAd, logStep)) {
                                        readyReplaceAd = true;
                                        reportExchangeResult(1, "替换成功", logStep, callback, true,
                                                requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                                        // Runs only on the call that actually placed the new
                                        // loader, right after success is reported.
                                        meteorLoader.onBidData(onDataLoadedParams);
                                    }
                                    break;
                                case 1:
                                default:
                                    if (AdSdkManager.isLogEnabled()) {
                                        Logger.info("ygsdk_AD_LOAD", logStep + "(" + poolName + ")未找到需替换或剔除的广告");
                                    }
                                    break;
                            }
                        }
                        // When no pool yields a staged insertion, code 5 is reported and the new
                        // loader is not placed in any pool.
                        if (!readyReplaceAd) {
                            reportExchangeResult(5, "所有缓存池未找到替换广告", logStep, callback, true,
                                    requestJson, data, start, current, requestCost, (SystemClock.uptimeMillis() - successTime), stepLog);
                        }
                        if (AdSdkManager.isLogEnabled()) {
                            Logger.info("ygsdk_AD_LOAD", logStep + "替换流程结束");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A null error leaves only the prefix in the message. Unlike codes 7 and
                        // 3, a network error does not block the package. logTag is used because no
                        // positionId is known yet.
                        String errorMsg = "接口错误：";
                        if (error != null) {
                            if (error instanceof YGServerError) {
                                errorMsg += ((YGServerError) error).getMessage();
                            } else {
                                errorMsg += error.getMessage();
                            }
                        }
                        reportExchangeResult(4, errorMsg, logTag, callback,
                                true, requestJson, null, start, SystemClock.uptimeMillis(), requestCost, 0, stepLog);
                    }
                });
    }

    /**
     * 阶段替换广告
     */
    public static boolean stageReplacedAds(List<PoolEntry> readyReplacementAds, BaseAdLoader meteorLoader, boolean foundReplaceAd, String logtag) {
        // Returns false for a null or empty list without clearing it.
        if (readyReplacementAds == null || readyReplacementAds.isEmpty()) {
            return false;
        }
        boolean staged = false;
        // Every entry with a non-null ad is marked as shown and given flag 16, whether it is the
        // replaceable ad or a meteor sibling. This is what makes the guards at steps 23 and 8 skip
        // it later.
        for (PoolEntry entry : readyReplacementAds) {
            if (entry == null || entry.pool == null) {
                continue;
            }
            // 标记为待出池
            if (entry.ad != null) {
                entry.ad.ad.setHasTransferShow(true);
                entry.ad.ad.addBidFlag(16);
                if (AdSdkManager.isLogEnabled()) {
                    Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-标记为待出池 " + entry.ad.toString());
                }
            }
            // 新广告入缓存池
            if (!foundReplaceAd && entry.replaceable) {
                // For entries found outside the temporary pool, the pool is chosen in this order:
                // high-price first, then fallback, then shared (from the entry's pool label),
                // otherwise normal. For example, a loaded ad that is both high-price and fallback
                // goes to the high-value pool.
                boolean needRecycle = !entry.tempPool;
                AdEntity loadedAd = meteorLoader.getLoadedAd();
                if (loadedAd != null) {
                    if (needRecycle) {
                        // 直接入池
                        if (loadedAd.isHighPrice()) {
                            AdPoolManager.getHighValuePool().put(loadedAd.getHighPriceKey(), meteorLoader);
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入高价池" + describeAd(meteorLoader));
                            }
                        } else if (loadedAd.isFallback()) {
                            AdPoolManager.getFallbackPool().put(loadedAd.getFallbackKey(), meteorLoader);
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入兜底池" + describeAd(meteorLoader));
                            }
                        } else if (entry.sharedPool) {
                            AdPoolManager.getSharedPool().put(loadedAd.getSharedKey(), meteorLoader);
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入共享池" + describeAd(meteorLoader));
                            }
                        } else {
                            AdPoolManager.getNormalPool().put(loadedAd.getNormalKey(), meteorLoader);
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入普通池" + describeAd(meteorLoader));
                            }
                        }
                    } else {
                        // 放入临时池
                        loadedAd.putTemp(loadedAd.getTempKey(), meteorLoader);
                        loadedAd.replacement = meteorLoader;
                        if (AdSdkManager.isLogEnabled()) {
                            Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入临时池" + describeAd(meteorLoader));
                        }
                    }
                } else {
                    // With no loaded ad, the new loader is wrapped and added to the same bucket
                    // that held the matched ad. It is recycled first only when that bucket is not
                    // in the temporary pool.
                    if (needRecycle) {
                        meteorLoader.recycle();
                    }
                    entry.pool.add(new AdCandidate(meteorLoader));
                    if (AdSdkManager.isLogEnabled()) {
                        Logger.info("ygsdk_AD_LOAD", logtag + "开始替换-入池" + describeAd(meteorLoader));
                    }
                }
                staged = true;
            }
        }

        // Clearing the list lets the next pool start empty. `staged` reports whether any insertion
        // happened.
        readyReplacementAds.clear();
        return staged;
    }

    /**
     * 报告替换结果并通知回调
     *
     * @param code         结果代码
     * @param msg          结果消息
     * @param logTag       日志标签
     * @param callback     回调接口
     * @param reportResult 是否需要上报结果
     * @param requestJson  请求参数
     * @param data         响应数据
     * @param startTime    开始时间
     * @param stepStart    步骤开始时间
     * @param requestCost  请求耗时
     * @param parseCost    解析耗时
     * @param stepLog      步骤日志
     */
    public static void reportExchangeResult(int code, String msg, String logTag,
                                            ExchangeCallback callback,
                                            boolean reportResult,
                                            JSONObject requestJson,
                                            JSONObject data,
                                            long startTime,
                                            long stepStart,
                                            long requestCost,
                                            long parseCost,
                                            StringBuilder stepLog) {
        // The final step fragment and the total cost are added before sending, and totalCost is
        // clamped at 0. For example, "21-0,22-0," ending at step 23 after 2 ms becomes
        // "21-0,22-0,23-2,". Only code 1 calls onSuccess, and it passes two nulls rather than
        // loaders; every other code goes to onError.
        if (AdSdkManager.isLogEnabled()) {
            Logger.info("ygsdk_AD_LOAD", logTag + msg);
        }
        if (reportResult) {
            long totalCost = Math.max(SystemClock.uptimeMillis() - startTime, 0);
            stepLog.append(code).append("-").append((SystemClock.uptimeMillis() - stepStart)).append(",");
            ReportSender.send(requestJson, data, code, msg, requestCost, parseCost, totalCost, stepLog.toString());
        }
        if (callback != null) {
            if (code == 1) {
                callback.onSuccess(null, null);
            } else {
                callback.onError(code, msg);
            }
        }
    }

    /**
     * 查找替换和剔除的广告
     */
    public static int findCandidates(Collection<? extends SortedSet<AdCandidate>> pool,
                                     String sessionId,
                                     String replaceSessionId,
                                     List<PoolEntry> readyReplacementAds,
                                     String poolName,
                                     String logtag) {
        // Every ad in every bucket is checked twice: once against replaceSessionId and once as a
        // same-session, not-yet-won meteor ad. Code 3 returns at once. Code 2 overrides 4, and 4
        // is set only while the result is still 1. For example, a bucket holding a meteor sibling
        // and then the replaceable ad moves the result 1→4→2.
        if (pool == null || pool.isEmpty()) {
            return 1;
        }
        int result = 1;

        for (SortedSet<AdCandidate> bucket : pool) {
            if (bucket == null) {
                continue;
            }
            for (AdCandidate ad : bucket) {
                // 替换广告
                if (ad != null && ad.ad != null) {
                    // replaceSessionId and sessionId must be non-null, because equals is called on
                    // them.
                    if (replaceSessionId.equals(ad.ad.getSourceSessionId())) {
                        if (ad.ad.hasTransferShowed()) {
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "(" + poolName + ")" + "替换广告已展示。" + ad.toString());
                            }
                            return 3;
                        } else {
                            if (AdSdkManager.isLogEnabled()) {
                                Logger.info("ygsdk_AD_LOAD", logtag + "(" + poolName + ")" + "替换广告已找到：" + ad.toString());
                            }
                            // The entry records the bucket and whether its pool label marks it as
                            // temporary or shared. stageReplacedAds uses these flags to choose
                            // where the new loader goes.
                            readyReplacementAds.add(new PoolEntry(bucket, ad, true, poolName.contains("临时池"), poolName.contains("共享池")));
                            result = 2;
                        }
                    }

                    // 替换流星盘，流星盘供应商、sessionId相同、未竞胜
                    if ("meteor".equals(ad.ad.getAdSource() != null ? ad.ad.getAdSource().getSourceType() : null)) {
                        if (sessionId.equals(ad.ad.getSessionId())) {
                            if (!ad.ad.isBidWon()) {
                                if (AdSdkManager.isLogEnabled()) {
                                    Logger.info("ygsdk_AD_LOAD", logtag + "(" + poolName + ")" + "替换广告找到流星盘：" + ad.toString());
                                }
                                if (result == 1) {
                                    result = 4;
                                }
                                readyReplacementAds.add(new PoolEntry(bucket, ad, false, poolName.contains("临时池"), poolName.contains("共享池")));
                            }
                        }
                    }
                }

            }

        }

        return result;
    }

    /**
     * 广告替换缓存池实体类
     */
    public static class PoolEntry {
        /**
         * `pool` is the single bucket that held the ad, not the whole pool, and it is where
         * stageReplacedAds adds a wrapped loader.
         */
        public final SortedSet<AdCandidate> pool;
        public final AdCandidate ad;
        public boolean replaceable;
        public boolean tempPool;
        public boolean sharedPool;

        public PoolEntry(SortedSet<AdCandidate> pool, AdCandidate ad, boolean replaceable, boolean tempPool, boolean sharedPool) {
            this.pool = pool;
            this.ad = ad;
            this.replaceable = replaceable;
            this.tempPool = tempPool;
            this.sharedPool = sharedPool;
        }
    }

    /**
     * 广告源为meteor时，判断是否需丢弃并上报结果
     * @param meteorLoader 广告加载器
     * @param logtag 日志标签
     * @param code 结果代码
     * @param callback 回调接口
     * @param requestJson 请求参数
     * @param start 开始时间
     * @param stepStart 步骤开始时间
     * @param stepLog 步骤日志
     */
    public static void reportMeteorPending(BaseAdLoader meteorLoader, String logtag, int code,
                                           ExchangeCallback callback, JSONObject requestJson,
                                           long start, long stepStart, StringBuilder stepLog) {
        // requestCost and parseCost are 0 because no request is sent. requestJson here is the
        // small object holding only the session id and the package name.
        final boolean markDelete = markReplaceable(meteorLoader, logtag);
        reportExchangeResult(code, "不替换，广告源为meteor。" + (markDelete ? "需丢弃，相同sessionId已替换完成" : "不丢弃，相同sessionId未替换"), logtag, callback,
                true, requestJson, null, start, stepStart, 0, 0, stepLog);
    }

    /**
     * meteor广告是否需要替换丢弃
     */
    public static boolean markReplaceable(BaseAdLoader meteorAdLoader, String logTag) {
        // Scans the pools in the same order as the exchange. It looks for the loader's own pool
        // entry and for another loader with the same session id that has won a bid, and stops once
        // both are known. Returns true when such a winner exists.
        if (meteorAdLoader == null) {
            return false;
        }

        // 获取所有缓存池
        List<Pair<String, Collection<? extends SortedSet<AdCandidate>>>> cachePools = new ArrayList<>();
        // 加入临时池
        if (meteorAdLoader.getLoadedAd() != null) {
            cachePools.add(new Pair<>("临时池", meteorAdLoader.getLoadedAd().getPoolGroup().getBuckets()));
        }
        cachePools.add(new Pair<>("普通池", AdPoolManager.getNormalPool().getBuckets()));
        cachePools.add(new Pair<>("高价池", AdPoolManager.getHighValuePool().getBuckets()));
        cachePools.add(new Pair<>("共享池", AdPoolManager.getSharedPool().getBuckets()));
        cachePools.add(new Pair<>("兜底池", AdPoolManager.getFallbackPool().getBuckets()));
        AdCandidate selfAd = null;
        boolean found = false;
        // 遍历池中广告
        String sessionId = meteorAdLoader.getSessionId();
        for (Pair<String, Collection<? extends SortedSet<AdCandidate>>> poolPair : cachePools) {
            if (poolPair == null || poolPair.second == null) {
                continue;
            }
            // The same exit test sits at every nesting level so the scan ends as soon as both
            // facts are known. If the loader itself never appears, every pool is scanned.
            if (found && selfAd != null) {
                break;
            }
            Collection<? extends SortedSet<AdCandidate>> pool = poolPair.second;
            for (SortedSet<AdCandidate> bucket : pool) {
                if (bucket == null) {
                    continue;
                }
                if (found && selfAd != null) {
                    break;
                }
                for (AdCandidate ad : bucket) {
                    if (ad == null) {
                        continue;
                    }
                    if (found && selfAd != null) {
                        break;
                    }
                    BaseAdLoader loader = ad.ad;
                    // Skipping the loader's own entry keeps it from counting as its own winning
                    // sibling.
                    if (meteorAdLoader.equals(loader)) {
                        // 自身
                        selfAd = ad;
                        continue;
                    }
                    // 相同sessionId广告 和 一个竞胜广告，即可丢弃
                    if (sessionId.equals(loader.getSessionId()) && loader.isBidWon()) {
                        found = true;
                    }
                }
            }
        }

        if (found) {

            if (selfAd != null) {
                selfAd.ad.setHasTransferShow(true);
                selfAd.ad.addBidFlag(16);
            } else {
                // If no pool holds the loader, the loader itself is marked instead of its pool
                // entry.
                meteorAdLoader.setHasTransferShow(true);
                meteorAdLoader.addBidFlag(16);
            }

            if (AdSdkManager.isLogEnabled()) {
                // String.valueOf prints "null" when the loader itself was marked.
                Logger.info("ygsdk_AD_LOAD", logTag + "开始替换-标记为待出池 " + String.valueOf(selfAd));
            }
            return true;
        }

        return false;
    }


    /**
     * 构建request参数
     *
     * @param posAd 统计广告位数据
     * @return JSONObject 替换接口请求参数
     */
    public static JSONObject buildRequestParams(AdReportData posAd) {
        // Null report data yields an empty object. An exception stops further fields from being
        // added but keeps those already put. meteorSdkVersionCode is present only when the
        // registry has an entry for "meteor".
        JSONObject jsonObject = new JSONObject();
        if (posAd != null) {
            try {
                jsonObject.put("adPosType", posAd.getAdPosType());
                jsonObject.put("adPosTypeName", posAd.getAdPosTypeName());
                SdkVersionRegistry.SdkVersionInfo pluginInfo = SdkVersionRegistry.get("meteor");
                if (pluginInfo != null) {
                    jsonObject.put("meteorSdkVersionCode", pluginInfo.getVersionCode());
                }
                jsonObject.put("requestId", AdStatsUtil.generateRequestId());
                jsonObject.put("sessionId", posAd.getSessionId());
                jsonObject.put("vAdposId", posAd.getVAdPosId());
                jsonObject.put("adPosId", posAd.getAdPosId());
                jsonObject.put("replaceAdEcpm", posAd.getReplaceAdEcpm());
                jsonObject.put("replacePlatform", posAd.getReplacePlatform());
                jsonObject.put("replacePlacementId", posAd.getReplacePlacementId());
                jsonObject.put("replaceSessionId", posAd.getReplaceSessionId());
                jsonObject.put("adHeadline", posAd.getAdTitle());
                jsonObject.put("adSummary", posAd.getAdDesc());
                jsonObject.put("adAppDeveloperName", posAd.getAppDeveloperName());
                jsonObject.put("adAppName", posAd.getAppName());
                jsonObject.put("adAppPackageName", posAd.getAppPackageName());
                jsonObject.put("networkType", NetworkUtil.getNetworkType(AdSdkManager.getContext()));
                jsonObject.put("appStartCount", AppStartStats.getInstance().getStartCount());
                jsonObject.put("memoryTotal", getTotalMemory());
            } catch (Exception ignored) {
            }

        }

        return jsonObject;
    }

    /**
     * 获取手机总内存
     *
     * @return 总内存（单位：字节）
     */
    public static long getTotalMemory() {
        // Returns the device's total RAM in bytes, or 0 when the service lookup or the read fails.
        long totalMem = 0;
        try {
            ActivityManager activityManager = (ActivityManager) AdSdkManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMem = memoryInfo.totalMem;
        } catch (Throwable ignored) {
        }
        return totalMem;
    }

    /**
     * 描述信息
     */
    public static String describeAd(BaseAdLoader loader) {
        // A null loader gives an empty string. Otherwise the fields are joined with full-width
        // commas, for example "{adPosType=1，level=…}".
        if (loader == null) {
            return "";
        }
        return "{adPosType=" + loader.getAdPositionType() + "，level=" + loader.getPriority() + "，index=" + loader.getWeight() + "，positionId=" + loader.getPositionId() +
                "，adSource=" + loader.getAdSource().getSourceType() + "，ecpm=" + loader.getEcpm() + "}";
    }
}
