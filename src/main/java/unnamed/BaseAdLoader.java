/*
 * Base class for one ad loader tied to a single code position. The constructor copies a position
 * config item into fields and builds a report record (`reportData`) and a stats record
 * (`statsData`) that most later calls fill in and send. `load()` posts a timeout on a main-thread
 * handler, initialises the ad source SDK and then calls the subclass's `loadSource()`. The inner
 * `CallbackProxy` wraps the caller's callback and turns SDK events into state changes, reports and
 * calls to the parent loader (`onAdLoadSuccess` / `onAdLoadFailed`). `showAd` renders through the
 * subclass's `renderAd`, or hands off to the parent's `showNext` once this ad has been shown, and
 * then may trigger pool preloads. Loaders form a chain through `nextLoader`, and three bit sets
 * (`stateFlags`, `maskFlags`, `bidFlags`) hold cache-pool, load and bidding state that the cache
 * and bidding code read.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.LifeCycleLoader;
import com.yao.guang.adcore.global.AdSourceType;
import com.yao.guang.pack.view.NativeInteractionDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 代码位广告加载器基类
 */
public abstract class BaseAdLoader extends LifeCycleLoader {

    /**
     * Set true at the end of the proxy's `onAdShowed`; once set, later `onAdShowed` calls return
     * before recording or forwarding anything, so the show is counted only once per loader.
     */
    public boolean shown;
    /**
     * Set only by `markAsBestEcpm` and read back through `isBestEcpm`.
     */
    public boolean bestEcpm;
    public long thirdPartyCost;
    /**
     * Reported in `getStatsParams` as `loaderIndex + 1`, so index 0 is reported as 1.
     */
    public int loaderIndex;
    /**
     * Guard for `onLoadFailed`: after the first handled failure, later calls do nothing, so the
     * parent is told of a failure at most once.
     */
    public boolean loadFailHandled;
    /**
     * Guard for `reportShowFailed` so a show failure is reported once; `reportShowFailedWithAd`
     * sets it but does not check it.
     */
    public boolean showFailReported;
    /**
     * Guard for `reportLoadFail` so a load failure is sent to the stats pipeline at most once.
     */
    public boolean loadFailReported;
    public int refreshIndex;
    /**
     * Dismissed in `destroy`; exceptions from the dismiss are swallowed there.
     */
    public NativeInteractionDialog interactionDialog;
    /**
     * Count of holders of a cached ad. `decrementRefCount` clamps it at 0, and `preloadNext`
     * refills the pool after a show only when it is above 1.
     */
    public int refCount;
    @Nullable
    public AdEntity loadedAd;
    /**
     * The entity of the request that took this cached loader in `transferToEntry`. Where it is
     * set, show reports, cache state and preload keys use it ahead of `loadedAd`.
     */
    public AdEntity requestAd;
    /**
     * Receives `onAdLoadSuccess` / `onAdLoadFailed` and serves `showNext` for cached loaders. It
     * is cleared by `recycle`, so code after a recycle must not expect it.
     */
    public ParentAdLoader parentLoader;
    public boolean finished;
    /**
     * Set before the first render in `showAd`. A second `showAd` on the same loader sees it and
     * either hands off to the parent's `showNext` or raises a 503 show error instead of rendering
     * again.
     */
    public volatile boolean hasTransferShow;
    /**
     * Lazily filled registry entry shared by `getSdkVersionCode` and `getSdkVersionName` when the
     * source itself reports no version.
     */
    public SdkVersionRegistry.SdkVersionInfo sdkVersionInfo;
    /**
     * Price from a bid. When non-null it wins over `ecpm` in `getEcpm`, and for bidding properties
     * it is the only price `getFinalEcpm` uses.
     */
    public Double bidEcpm;
    public AdSessionInfo adSessionInfo;
    public String sessionId;
    public long loadTimestamp;
    public boolean limitShowCount;
    /**
     * Set after a timeout has been handled. From then on load/show failure reports, `onLoadFailed`
     * and the proxy's `onAdLoaded` / `onAdFailed` are ignored, so a late SDK answer cannot
     * overturn the timeout.
     */
    public boolean timedOut;
    /**
     * Set from `reportBidResult` to the loader this one was compared with in a price-fixable bid.
     */
    public BaseAdLoader previousLoader;
    public boolean bidWon;
    /**
     * Next loader in the chain walked by `findLoadedLoader`, `findShowableLoader` and `destroy`;
     * `breakCycle` cuts it where the chain loops.
     */
    public BaseAdLoader nextLoader;
    public boolean markedFlag;
    public boolean logEnabled;
    @Deprecated
    public boolean expired;
    @Deprecated
    public boolean s2sFailed;
    public String extraInfo;
    public int remainingCount;
    public BaseNativeAd<?> nativeAd;
    /**
     * True when the current show must not start a post-show preload; also picks between show
     * states "1"/"0" and "3"/"2".
     */
    public boolean skipCache;
    /**
     * Set by a successful load (`onAdLoaded` or `onDataLoaded`); `showAd` and the chain searches
     * treat only such loaders as having an ad to show.
     */
    public boolean isLoaded;
    public int poolIndex;
    public boolean isClosed;
    /**
     * Replaced in `setParentLoader` by the parent's tag plus the source type, so log lines group
     * by parent.
     */
    public String logTag = "ygsdk";
    // 加载次数
    public volatile int loadCount = 0;
    // 缓存状态标志：1 初始，2 缓存，4 允许预加载，8 高价值池，16 共享池，32 兜底池
    public int stateFlags = 0;
    // 竞价相关标志
    public int bidFlags = 0;
    /**
     * Style override for the current show; -1 means none, and `showAd` applies it only for values
     * of 0 or more.
     */
    public int showPosition = -1;
    public int cacheSeconds = 30;
    /**
     * Makes `destroy` walk on to `nextLoader` only the first time, so a looping chain cannot make
     * `destroy` recurse without end.
     */
    public AtomicBoolean destroyed = new AtomicBoolean(false);
    // 加载状态标志
    public int maskFlags;
    /**
     * -99.0 marks this value as unset; `setLocalEcpmOnce`, `isLocalEcpmUnset` and `getStatsData`
     * all test for that exact value.
     */
    public double localEcpm;
    public boolean dataReady;
    public Application application;
    public Context context;
    public AdSource adSource;
    public int adType;
    public AdCallback callback;
    public AdContainer adContainer;
    public String productAdId;
    public String sceneAdId;
    public String vAdPosId;
    public int adStyle;
    public int errorClickRate;
    public int screenCountDown;
    public String positionId;
    /**
     * Delay in milliseconds for both load timeouts posted on `mainHandler`.
     */
    public long bestWaitingMs;
    public boolean autoStrategy;
    public int adPositionType;
    public final String recordShowCountKey;
    /**
     * Bidding kind of the position: 5 is read as bidding (`isBidding`) and 2 as second-price
     * bidding (`isSecondPriceBid`). Either value switches ecpm handling to the bid price.
     */
    public final int property;
    public boolean openShare;
    public final String ip;
    public PositionConfigBean.PositionConfigItem configItem;
    public String adIdMain;
    public String adIdExtra;
    public long startTime;
    /**
     * Third-party ecpm times 100000, with a null ecpm read as 0; for example 1.5 gives 150000.0.
     */
    public Double scaledEcpm;
    public String requestId;
    /**
     * Third-party ecpm when it is set and non-zero, otherwise the reveal ecpm from config; see the
     * constructor.
     */
    public Double ecpm;
    public int priority;
    public int weight;
    /**
     * Bound to the main looper, so both timeout runnables run on the main thread. `cancelTimeout`
     * removes everything posted through this handler.
     */
    public final Handler mainHandler;
    /**
     * Created once per loader and shared by `reportData` and `statsData`, so both records of one
     * load carry the same id.
     */
    public String sourceSessionId;
    public AdReportData reportData;
    public AdStatsData statsData;
    public final int muted;
    public final boolean shakeStatus;
    /**
     * Read by `isReady`; `markReady` sets its flag together with `finished`.
     */
    public ReadyState readyState;
    public String replacePlatform;
    public String replaceSessionId;

    public BaseAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem configItem,
                        AdCallback callback, AdContainer adContainer, String sceneAdId) {
        // Starts true and is cleared below only for the non-new bid flows, which are reported as
        // c2c.
        boolean isNewBidFlow = true;
        maskFlags = 1;
        // Sentinel for an unset local ecpm; see `setLocalEcpmOnce`.
        localEcpm = -99.0;
        dataReady = false;
        application = AdSdkManager.getApplication();
        this.context = context;
        this.adSource = adSource;
        this.adType = configItem.getAdType();
        // Every SDK event is routed through the proxy so reporting and parent notification happen
        // before or around the caller's callback.
        this.callback = new CallbackProxy(callback);
        this.adContainer = adContainer;
        productAdId = configItem.getAdProductID();
        this.sceneAdId = sceneAdId;
        vAdPosId = configItem.getVAdPosId();
        this.adStyle = configItem.getAdStyle();
        this.errorClickRate = configItem.getErrorClickRate();
        screenCountDown = configItem.getScreenAdCountDown();
        positionId = configItem.getAdId();
        bestWaitingMs = configItem.getBestWaiting();
        autoStrategy = PositionConfigBean.isAutoStrategy(configItem.getAutoStrategyType());
        adPositionType = configItem.getAdPositionType();
        recordShowCountKey = configItem.getRecordShowCountKey();
        property = configItem.getProperty();
        openShare = configItem.isOpenShare();
        ip = configItem.getIp();
        this.configItem = configItem;

        // 支持以 # 分隔的代码位 ID
        String[] adIdArray = splitAdId(configItem.getAdId());
        // `splitAdId` returns at least two elements, so indexes 0 and 1 are always present; with
        // no usable '#' the extra part is the empty string.
        adIdMain = adIdArray[0];
        adIdExtra = adIdArray[1];
        startTime = 0L;
        Double thirdEcpm = configItem.getThirdEcpm();
        double defaultEcpm = 0.0;
        // A null third ecpm counts as 0.0 here, so `scaledEcpm` is never null.
        scaledEcpm = (thirdEcpm != null ? thirdEcpm : 0.0) * 100000.0;
        requestId = UUID.randomUUID().toString();

        // 优先使用第三方 Ecpm，若为 0 则使用揭示 Ecpm
        if ((ecpm = thirdEcpm == null ? 0.0 : thirdEcpm) == 0.0) {
            ecpm = configItem.getRevealEcpm();
        }
        priority = configItem.getPriorityS();
        weight = configItem.getWeightL();
        mainHandler = new Handler(Looper.getMainLooper());

        // 检查广告源类型是否合法
        checkAdSourceType();

        AdReportData reportData = new AdReportData();
        reportData.setProductAdId(productAdId);
        reportData.setAdPosId(this.sceneAdId);
        reportData.setOpenShare(openShare);
        reportData.setShareEnabled(openShare);
        reportData.setCpAdPosId(configItem.getCpAdPosId());
        reportData.setVAdPosId(configItem.getVAdPosId());
        reportData.setVAdPosName(configItem.getVadPosName());
        reportData.setAdPosName(configItem.getAdPosName());
        reportData.setAdPosType(configItem.getAdPositionType());
        reportData.setAdPosTypeName(configItem.getAdPositionTypeName());
        reportData.setSourceType(adSource.getSourceType());
        reportData.setPositionId(positionId);
        reportData.setAdPlatform("Mustang");
        reportData.setOriginSceneAdId(this.sceneAdId);
        // Priority 0 marks a bid slot, so it is reported as the text "bid" rather than a number.
        reportData.setPriority(priority == 0 ? "bid" : String.valueOf(priority));
        reportData.setWeight(configItem.getWeightL());
        reportData.setAdType(this.adType);
        // A style of 0 or below is reported as an empty string.
        reportData.setAdStyle(adStyle > 0 ? String.valueOf(adStyle) : "");
        reportData.setUsePresetCache(configItem.isUsePresetCache());
        // The category text depends only on whether the real source type equals "commonad".
        reportData.setSourceCategory(TextUtils.equals(adSource.getRealSourceType(), "commonad")
                ? "\u901a\u7528\u5e7f\u544a" : "SDK\u5e7f\u544a");

        // Raw third ecpm with no reveal-ecpm fallback: null gives 0.0, unlike `ecpm` above.
        Double reportEcpm = configItem.getThirdEcpm() != null ? configItem.getThirdEcpm().doubleValue() : defaultEcpm;
        reportData.setSourceEcpm(reportEcpm);
        // Non-bidding properties report `ecpm`, which may be the reveal ecpm. Properties 5 and 2
        // report the raw third ecpm until `setBidEcpm` overwrites it. Example: property 5, third
        // ecpm null, reveal 3.0 reports 0.0, while property 1 reports 3.0.
        if (property != 5 && property != 2) {
            reportData.setReportEcpm(ecpm);
        } else {
            reportData.setReportEcpm(reportEcpm);
        }

        reportData.setAdPutType("1");
        reportData.setStgId(configItem.getStgId());
        reportData.setStgName(configItem.getStgName());
        reportData.setCrowdId(configItem.getCrowdId());
        reportData.setModuleId(configItem.getModuleId());
        reportData.setModuleName(configItem.getModuleName());
        reportData.setAdTypeName(configItem.getAdTypeName());
        reportData.setSdkVersionCode(getSdkVersionCode());
        reportData.setSdkVersionName(getSdkVersionName());
        reportData.setEcpmLimit(configItem.getEcpmLimit());
        reportData.setMaxShowCount(configItem.getMaxShowCount());
        reportData.setAutoStrategyId(configItem.getAutoStrategyId());
        reportData.setAutoStrategyType(configItem.getAutoStrategyType());
        reportData.setOriginAutoStrategyType(configItem.getAutoStrategyType());
        reportData.setUseLocalStgReason(configItem.getUseLocalStgReason());
        if (adContainer != null) {
            reportData.setContainerExtra(adContainer.getExtra());
        }
        // The id is kept both in the field and in the report in one step.
        reportData.setSourceSessionId(sourceSessionId = AdStatsUtil.createSessionId());

        // 竞价方式：c2s / s2s / c2c
        if (isBidding() || isSecondPriceBid()) {
            if ("GDT".equals(adSource.getRealSourceType())) {
                if (1 != AdFeatureSwitches.getInstance().getGdtBidMode()) {
                    isNewBidFlow = false;
                }
            } else {
                isNewBidFlow = supportsS2s();
            }
            if (isNewBidFlow) {
                // A missing source is looked up under the name "EMPTY" in the c2s switch.
                String bidSourceType = getAdSource() != null ? getAdSource().getSourceType() : "EMPTY";
                if (AdFeatureSwitches.getInstance().isC2sEnabled(bidSourceType) && supportsC2s()) {
                    reportData.setBidType("c2s");
                } else {
                    reportData.setBidType("s2s");
                }
            } else {
                reportData.setBidType("c2c");
            }
        }
        this.reportData = reportData;

        statsData = new AdStatsData();
        String sourceType = adSource.getSourceType();
        statsData.setSourceType(sourceType);
        statsData.setAdPosType(adPositionType);
        statsData.setEcpm(ecpm);
        statsData.setStgId(configItem.getStgId());
        statsData.setSourceSessionId(sourceSessionId);
        statsData.setPositionId(positionId);
        // Positions of type 6 start as not effective; the proxy's `onStimulateSuccess` sets them
        // effective.
        if (adPositionType == 6) {
            statsData.setEffective(false);
        }
        muted = configItem.getMuted();
        shakeStatus = configItem.isShakeStatus();
        readyState = new ReadyState();
    }

    /**
     * 加载超时处理
     */
    private void handleLoadTimeout() {
        // The error code is 511 for an s2s bidding loader and 500 for every other loader, and is
        // sent both to `AdReporter` and, as "code-message", to `reportLoadFail`.
        boolean isS2sBidding = isBidding() && supportsS2s();
        int errorCode = isS2sBidding ? 511 : 500;
        String errorMsg = isS2sBidding
                ? "S2S\u83b7\u53d6\u4ef7\u683c\u8d85\u65f6"
                : "\u5e7f\u544a\u6e90\u52a0\u8f7d\u8d85\u65f6";
        AdReporter.reportLoadResult(sessionId, positionId, adSource.getSourceType(), errorCode, errorMsg);
        // `onLoadFailed` and `reportLoadFail` both do nothing once `timedOut` is true, so they
        // must run before the flag is set below. Setting it afterwards then mutes late SDK
        // callbacks.
        onLoadFailed();
        reportLoadFail(errorCode + "-" + errorMsg);
        timedOut = true;
        Logger.d(logTag, "\u4ee3\u7801\u4f4d[" + positionId + "],\u4e0b\u6807[" + poolIndex
                + "], \u586b\u5145\u8d85\u65f6");
    }

    /**
     * 广告源初始化完成后开始加载
     */
    private void onSourceInitResult(boolean success, String errorMsg) {
        // A source whose SDK failed to initialise fails the load, with the SDK's message.
        if (!success) {
            onLoadFailed();
            reportLoadFail(errorMsg);
            return;
        }
        // The subclass load starts only after the SDK init succeeded; the load-start report
        // follows the call to `loadSource`.
        loadSource();
        AdReporter.reportLoadStart(sessionId, positionId, adSource.getSourceType());
    }

    /**
     * 标记超时并上报加载失败
     */
    private void failOnSourceTimeout() {
        // Same failure path as the load timeout, but posted by `startLoadTimeout` and with a fixed
        // 500 code and no `AdReporter` call. As there, the failure calls run before `timedOut` is
        // set so that they are not muted.
        onLoadFailed();
        reportLoadFail("500-\u5e7f\u544a\u6e90\u52a0\u8f7d\u8d85\u65f6");
        timedOut = true;
    }

    /**
     * Bid price first, then the config ecpm, then 0.0. For example, `bidEcpm` null and `ecpm` 2.5
     * give 2.5.
     */
    public double getEcpm() {
        Double bid = bidEcpm;
        if (bid == null) {
            Double configEcpm = ecpm;
            if (configEcpm == null) {
                return 0.0;
            }
            return configEcpm;
        }
        return bid;
    }

    /**
     * 竞价属性的代码位返回竞价价格，其余返回配置价格
     */
    public double getFinalEcpm() {
        // Unlike `getEcpm`, a bidding property (5 or 2) never falls back to the config price.
        // Property 5 with no bid yet gives 0.0 even when `ecpm` is 2.5.
        int property = this.property;
        if (property != 5 && property != 2) {
            Double configEcpm = ecpm;
            if (configEcpm == null) {
                return 0.0;
            }
            return configEcpm;
        }
        Double bid = bidEcpm;
        if (bid == null) {
            return 0.0;
        }
        return bid;
    }

    /**
     * `loadedAd` must not be null, because its kind is read at once. The first matching kind picks
     * the put type, so an entity that matches several kinds gets the earliest one in this chain;
     * no match gives "1".
     */
    public void setLoadedAd(AdEntity loadedAd, String sdkRequestedEcpm) {
        this.loadedAd = loadedAd;
        if (loadedAd.isAggregation()) {
            reportData.setAdPutType("2");
        } else if (this.loadedAd.isOwnAd()) {
            reportData.setAdPutType("3");
        } else if (this.loadedAd.isOwnSelfRender()) {
            reportData.setAdPutType("6");
        } else if (this.loadedAd.isSecondPriceBid()) {
            reportData.setAdPutType("4");
        } else if (this.loadedAd.isPartnerRender()) {
            reportData.setAdPutType("5");
        } else if (this.loadedAd.isOwnRender()) {
            reportData.setAdPutType("7");
        } else {
            reportData.setAdPutType("1");
        }
        // The report keeps the entity's hash so later events can be tied to this entity.
        reportData.setAdEntityHash(loadedAd.hashCode());
        reportData.setSourceInfo(this.loadedAd.getSourceInfo());
        reportData.setSdkEcpm(this.loadedAd.getReportEcpm(sdkRequestedEcpm));
        reportData.setExtraParams(this.loadedAd.getExtraParams());
    }

    /**
     * Only non-empty app and developer names are added, so the map may be empty. It is passed to a
     * default banner render in `showBanner`.
     */
    public final Map<String, String> getReportExtras() {
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(reportData.getAppName())) {
            extras.put("app_name", reportData.getAppName());
        }
        if (!TextUtils.isEmpty(reportData.getAppDeveloperName())) {
            extras.put("developer_name", reportData.getAppDeveloperName());
        }
        return extras;
    }

    /**
     * Download type and title are added only when a native ad exists; the platform entry is added
     * every time.
     */
    public Map<String, Object> getAdExtraParams() {
        Map<String, Object> params = new HashMap<>();
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd != null) {
            params.put("ad_down_type", nativeAd.getDownloadType());
            params.put("ad_title_name", this.nativeAd.getTitle());
        }
        params.put("adPlatform", "Mustang");
        return params;
    }

    /**
     * 展示广告
     *
     * @param activity  当前的 Activity
     * @param position  展示风格，大于等于 0 时临时覆盖 adStyle
     * @param skipCache 为 true 时不触发展示后预加载
     */
    public void showAd(Activity activity, int position, boolean skipCache) {
        // `skipCache` and `showPosition` stay set after the call and are read later by
        // `getShowState` and the show reports.
        this.skipCache = skipCache;
        showPosition = position;
        fillReportFromCurrent(reportData);
        // The original style is kept in a local and written back at the end, so a position
        // override affects only this call's rendering and reporting.
        int adStyle = this.adStyle;
        int showStyle = showPosition;
        if (showStyle >= 0) {
            this.adStyle = showStyle;
        }
        // A loader that never loaded hands off like an already-shown one. In that branch the
        // parent's `showNext` is tried without checking `skipCache`, while the already-shown
        // branch below also requires `skipCache` to be false.
        if (isLoaded) {
            if (hasTransferShow) {
                Logger.log(logTag, toString() + "cur adLoader hasTransferShow, showNext productADId\uff1a" + productAdId
                        + "\uff0csceneAdId:" + sceneAdId + ",positionId:" + positionId, logEnabled);
                ParentAdLoader parent;
                // Only a cached loader with a parent can pass the show on; a live-request loader
                // that was already shown gets a 503 show error.
                if (isFromCache() && (parent = parentLoader) != null && !skipCache) {
                    parent.showNext(activity, position);
                } else {
                    AdError error = new AdError();
                    error.setCode(503);
                    error.setMessage("\u8be5\u5e7f\u544a\u4f4d\u5df2\u7ecf\u5c55\u793a\u8fc7\u4e86");
                    notifyShowError(error);
                }
            } else {
                // Set before any rendering so a nested or repeated `showAd` during this show takes
                // the already-shown path.
                hasTransferShow = true;
                // Stays null when there is no loaded entity, and `preloadNext` then receives null
                // as the cache key.
                String cacheKey = null;
                AdEntity entity = loadedAd;
                if (entity != null) {
                    cacheKey = entity.getCacheKey();
                    // The render step fills `reportData` from the loaded entity before the show is
                    // logged and rendered.
                    AdRenderFactory.create(this, loadedAd, logTag).apply(reportData, this);
                    Logger.d(logTag, "AdLoader \u5e7f\u544a\u4f4d\uff1a" + getSceneAdId() + ", \u4ee3\u7801\u4f4d\uff1a"
                            + getPositionId()
                            + " \u5e7f\u544a\u5b8c\u6210\u51fa\u6c60\uff0c\u51c6\u5907\u5c55\u793a");
                    Logger.log(logTag, toString() + " doShow productADId\uff1a" + productAdId + "\uff0csceneAdId:"
                            + sceneAdId + ",positionId:" + positionId, logEnabled);
                    if (parentLoader != null) {
                        Logger.log(logTag, parentLoader.logPrefix
                                + "AdLoader\u5f00\u59cb\u5c55\u793a\uff0cpositionId\uff1a" + positionId, logEnabled);
                    } else {
                        Logger.log(logTag, "AdLoader\u5f00\u59cb\u5c55\u793a\uff0cpositionId\uff1a" + positionId,
                                logEnabled);
                    }
                }
                AdEntity showEntity;
                if (getRequestAd() != null) {
                    showEntity = getRequestAd();
                } else {
                    showEntity = getLoadedAd();
                }
                // The cache state is read with the parent loader's session id when the entity has
                // a parent, otherwise with the entity's own session id.
                if (showEntity != null) {
                    if (showEntity.getParentLoader() != null) {
                        reportData.setCacheState(showEntity.getCacheState(showEntity.getParentLoader().getSessionId()));
                    } else {
                        reportData.setCacheState(showEntity.getCacheState(showEntity.getSessionId()));
                    }
                }
                // The activity is attached before the subclass renders.
                attachActivity(activity);
                renderAd(activity);
                ShowSessionRecorder.getInstance().record(sessionId, sourceSessionId, adPositionType);
                AdContainer container = this.adContainer;
                // When a container exists it is attached for the banner and feed source types
                // after rendering.
                if (container != null) {
                    attachContainer(container.getContainer(), adPositionType,
                            new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
                }
                // Post-show preloading is skipped for this show when the caller passed
                // `skipCache`.
                if (!skipCache) {
                    preloadNext(cacheKey);
                }
                AdRequestUtil.onAdShow(activity, getEcpm());
                String sourceType = getAdSource().getSourceType();
                // When repeat control is on for this source, position type and bid/waterfall kind
                // (priority 0 counts as bid), the shown material id is recorded locally and also
                // reported.
                if (WindControlUtil.isRepeatControlEnabled(sourceType, adPositionType, priority == 0)) {
                    WindControlUtil.recordMaterial(sourceType, getPositionId(), reportData.getMaterialId());
                    Logger.d("ygsdk_WIND_CONTROL",
                            "\u5f53\u524d\u5e7f\u544a\u4f4d[" + positionId + "]\uff0c\u7d20\u6750id\uff1a"
                                    + reportData.getMaterialId() + ", \u8bb0\u5f55\u6210\u529f");
                    WindControlUtil.reportMaterial(activity, sourceType, reportData.getMaterialId(), positionId,
                            adPositionType, priority == 0);
                } else {
                    Logger.d("ygsdk_WIND_CONTROL",
                            new StringBuilder().append("\u670d\u52a1\u7aef\u672a\u5f00\u542f[").append(sourceType)
                                    .append("]\u8be5\u7c7b\u578b[").append(adPositionType).append("]\u7684")
                                    .append(priority == 0 ? "Bid" : "\u7011\u5e03\u6d41")
                                    .append("\u7d20\u6750\u91cd\u590d\u63a7\u5236").toString());
                }
            }
        } else {
            Logger.log(logTag, toString() + " showNext productADId\uff1a" + productAdId + "\uff0csceneAdId:"
                    + sceneAdId + ",positionId:" + positionId, logEnabled);
            ParentAdLoader parent;
            if (isFromCache() && (parent = parentLoader) != null) {
                parent.showNext(activity, position);
            } else {
                AdError error = new AdError();
                error.setCode(503);
                error.setMessage("\u8be5\u5e7f\u544a\u4f4d\u5df2\u7ecf\u5c55\u793a\u8fc7\u4e86");
                notifyShowError(error);
            }
        }
        // Restores the style saved before the optional position override.
        this.adStyle = adStyle;
    }

    /**
     * 展示状态："0"~"3"，由是否来自本次请求及是否跳过缓存决定
     */
    public final String getShowState() {
        // The state is read as "from this request" when `requestAd`'s parent loader has this
        // loader's session id; otherwise as `!isFromCache()`. That yields "1", or "3" with
        // `skipCache`, for this request, and "0", or "2" with `skipCache`, otherwise. Example: a
        // cached loader with no `requestAd` and `skipCache` false returns "0".
        boolean isShowState = true;
        boolean notFromCache = !isFromCache();
        AdEntity entity;
        if (sessionId == null || (entity = requestAd) == null || entity.getParentLoader() == null
                || !sessionId.equals(requestAd.getParentLoader().getSessionId())) {
            isShowState = notFromCache;
        }
        return isShowState ? skipCache ? "3" : "1" : skipCache ? "2" : "0";
    }

    /**
     * 上报展示失败
     *
     * @param errorInfo 形如 错误码-错误信息
     */
    public void reportShowFailed(String errorInfo) {
        // Reported at most once per loader and never after a timeout; nothing is sent without a
        // loaded ad and a source.
        if (!timedOut && !showFailReported) {
            showFailReported = true;
            if (loadedAd != null && getAdSource() != null) {
                // `errorInfo` is read as "code-message"; see `parseErrorCode` for the -500
                // fallback.
                Pair<Integer, String> errCode = parseErrorCode(errorInfo);
                int errorCode = errCode.first;
                String errorMsg = errCode.second;
                fillReportFromCurrent(reportData);
                loadedAd.isDefault();
                int refreshIndex = getRefreshIndex();
                reportData.setShowState(getShowState());
                reportData.setRefreshIndex(refreshIndex);
                reportData.setFinishTime(SystemClock.uptimeMillis());
                // Show info comes from the requesting entity when one is set, else from the loaded
                // ad.
                AdEntity entity = getRequestAd() != null ? getRequestAd() : loadedAd;
                AdStatsUtil.reportShow(reportData, entity.getShowInfo(), errorCode, errorMsg);
            }
        }
    }

    /**
     * Unlike `reportShowFailed`, this neither checks the timeout nor the once-only flag. It
     * reports on a copy of `reportData`, so the loader's own record keeps its values;
     * `fillReportData` still replaces `this.adContainer` when the given entity has a container.
     */
    public void reportShowFailedWithAd(AdEntity loadAd, String errorMessage) {
        showFailReported = true;
        if (loadAd != null && getAdSource() != null) {
            Pair<Integer, String> errCode = parseErrorCode(errorMessage);
            int errorCode = errCode.first;
            String errorMsg = errCode.second;
            AdReportData reportData = this.reportData.copy();
            fillReportData(reportData, loadAd);
            int refreshIndex = getRefreshIndex();
            reportData.setShowState(getShowState());
            reportData.setRefreshIndex(refreshIndex);
            reportData.setFinishTime(SystemClock.uptimeMillis());
            AdStatsUtil.reportShow(reportData, loadAd.getShowInfo(), errorCode, errorMsg);
        }
    }

    public void startLoadTimeout() {
        // `cancelTimeout` clears every pending message on this loader's handler, including the
        // timeout posted by `load()`, so only this new timeout remains.
        cancelTimeout();
        mainHandler.postDelayed(() -> failOnSourceTimeout(), bestWaitingMs);
    }

    public void decrementRefCount() {
        // Never goes below 0: from 0 the decrement gives -1, which is reset to 0.
        if (--refCount < 0) {
            refCount = 0;
        }
    }

    /**
     * 回收 loader，清除瞬时使用的引用
     */
    public BaseAdLoader recycle() {
        // After recycling, the loader is marked cached, so `load()` refuses it, and events no
        // longer reach the old caller or parent until `transferToEntry` sets new ones.
        context = null;
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.setListener(null);
        }
        AdCallback callback = this.callback;
        if (callback instanceof CallbackProxy) {
            ((CallbackProxy) callback).delegate = null;
        }
        this.callback = null;
        parentLoader = null;
        adContainer = null;
        markAsCached();
        // The put type is reset to "1" and then recomputed from the loaded entity with the same
        // precedence as `setLoadedAd`, plus "0" for a default entity. With no loaded entity, "1"
        // stays.
        getReportParams().setAdPutType("1");
        AdEntity entity = loadedAd;
        if (entity != null) {
            if (entity.isAggregation()) {
                getReportParams().setAdPutType("2");
            } else if (loadedAd.isOwnAd()) {
                getReportParams().setAdPutType("3");
            } else if (loadedAd.isOwnSelfRender()) {
                getReportParams().setAdPutType("6");
            } else if (loadedAd.isSecondPriceBid()) {
                getReportParams().setAdPutType("4");
            } else if (loadedAd.isPartnerRender()) {
                getReportParams().setAdPutType("5");
            } else if (loadedAd.isOwnRender()) {
                getReportParams().setAdPutType("7");
            } else if (loadedAd.isDefault()) {
                getReportParams().setAdPutType("0");
            }
        }
        // Returns this loader so the caller can chain on the recycled instance.
        return this;
    }

    public void load() {
        Logger.log(logTag, toString() + " load productADId\uff1a" + productAdId + "\uff0csceneAdId:" + sceneAdId
                + ",positionId:" + this.positionId, logEnabled);
        // A cached copy never loads again; it fails at once through the normal failure path.
        if (isFromCache()) {
            onLoadFailed();
            reportLoadFail("9999-loader\u4e3a\u7f13\u5b58\u7248\u672c\uff0c\u5b9e\u4f8b\u591a\u6b21\u52a0\u8f7d");
            return;
        }
        // A second `load()` on the same instance fails instead of loading. `loadCount` is raised
        // only after `initAdSource` returns.
        if (loadCount >= 1) {
            onLoadFailed();
            reportLoadFail("9999-loader\u5b9e\u4f8b\u591a\u6b21\u52a0\u8f7d");
        } else {
            // The timeout is posted before the intercept check. An intercepted load cancels it
            // again through `onLoadFailed`.
            mainHandler.postDelayed(() -> handleLoadTimeout(), bestWaitingMs);
            Logger.d(logTag, "\u4ee3\u7801\u4f4d[" + this.positionId + "],\u4e0b\u6807[" + poolIndex
                    + "], \u8bbe\u7f6e\u8d85\u65f6\uff1a" + bestWaitingMs + "ms");
            reportData.setLoadStartTime(SystemClock.uptimeMillis());
            int property = this.property;
            // The intercept check gets whether this is a bidding position (property 5 or 2) and
            // whether the floor price is exactly 0.0. Any non-zero result blocks the load.
            int checkCode = AdReporter.checkIntercept(this.positionId, adSource.getSourceType(),
                    reportData.getStrategyKey(), property == 5 || property == 2, reportData.getFloorPrice() == 0.0);
            // An intercepted load sends an intercept report instead of a load-fail report, then
            // tells the parent it failed.
            if (checkCode != 0) {
                // 前端策略拦截
                reportData.setFinishTime(SystemClock.uptimeMillis());
                AdStatsUtil.reportIntercept(reportData, checkCode);
                onLoadFailed();
                return;
            }
            // The init callback may run synchronously when the source is already ready, so
            // `loadSource()` can run before `loadCount` is raised on the next line.
            initAdSource((success, errorMsg) -> onSourceInitResult(success, errorMsg));
            loadCount++;
        }
    }

    /**
     * 缓存广告转交给新的请求方使用
     */
    public BaseAdLoader transferToEntry(Context context, AdEntity adEntity, AdContainer adContainerInfo,
                                        String reqSessionId, DetailedAdCallback callback) {
        Logger.d(logTag, "AdLoader.toEntry, req_session_id " + reqSessionId + ", session_id " + sessionId);
        // The requesting session id is recorded even when the loader is not handed over.
        reportData.setReqSessionId(reqSessionId);
        // Only a cached loader, or one marked preload-allowed, is rebound; any other loader is
        // returned unchanged.
        if (!isFromCache() && !isPreloadAllowed()) {
            return this;
        }
        this.context = context;
        // A fresh proxy wraps the new caller's callback, and the native ad's listener is pointed
        // at it so SDK events reach the new caller.
        CallbackProxy proxy = (CallbackProxy) (this.callback = new CallbackProxy(callback));
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.setListener(proxy);
        }
        this.adContainer = adContainerInfo;
        requestAd = adEntity;
        // High-value cache loaders also record which position asked for them.
        if (isHighValueCache() && requestAd != null) {
            reportData.setHighValueAdPosId(adEntity.getAdPosId());
        }
        return this;
    }

    /**
     * 上报竞价结果
     *
     * @param isWin            是否竞价胜利
     * @param belowPriceLoader 对比的 loader
     */
    public void reportBidResult(boolean isWin, BaseAdLoader belowPriceLoader) {
        if (isBidding() && !supportsS2s()) {
            // For a bidding source without s2s, the compared loader's ecpm is sent as an int in
            // units of 0.01, truncated: 1.237 gives 123. No compared loader gives 0.
            int bidPrice = belowPriceLoader != null ? (int) (belowPriceLoader.getEcpm() * 100.0) : 0;
            AdStatsUtil.reportBidResult(reportData, isWin, bidPrice);
        } else if (isPriceFixable()) {
            // The price-fixable source reports its bid result with its price; the loader it was compared with
            // (the second price, or the winner when it lost) is its previous loader.
            if (belowPriceLoader != null) {
                setPreviousLoader(belowPriceLoader);
            }
            reportPrice();
        }
    }

    /**
     * 服务端竞价的价格已返回：记下价格与替换来源，标记已取价（取价结束，加载超时取消），由父加载器比价并决定是否拉填充
     */
    public void applyReplacementResult(String sessionId, Double bidEcpm, String replacePlatform, String replaceSessionId) {
        // Cancelling first keeps the load timeout from failing a loader whose price has already
        // arrived.
        cancelTimeout();
        finished = true;
        setSessionId(sessionId);
        reportData.setReplacePlatform(replacePlatform);
        reportData.setReplaceSessionId(replaceSessionId);
        reportData.setPriceRequestTime(SystemClock.uptimeMillis());
        setBidEcpm(bidEcpm);
        // Bit 2 makes `isPreloaded()` true, which lets `findShowableLoader` treat an s2s bidder
        // that has a price as showable.
        addMaskFlag(2);
        if (parentLoader != null) {
            parentLoader.onAdLoadSuccess(this);
        }
    }

    /**
     * 上报加载失败
     *
     * @param errorInfo 形如 错误码-错误信息
     */
    public void reportLoadFail(String errorInfo) {
        // The log line is written on every call, before the once-only and timeout checks.
        Logger.i(logTag, getAdSource().getSourceType() + "\u4ee3\u7801\u4f4d\uff1a" + positionId
                + " \u52a0\u8f7d\u5931\u8d25\uff0c\u9519\u8bef\u4fe1\u606f\uff1a" + errorInfo);
        // Sent once per loader and not after a timeout; `handleLoadTimeout` calls this before
        // setting `timedOut` so that its own report still goes out.
        if (!timedOut && !loadFailReported) {
            loadFailReported = true;
            if (getAdSource() != null) {
                Pair<Integer, String> errCode = parseErrorCode(errorInfo);
                int errorCode = errCode.first;
                String errorMsg = errCode.second;
                fillReportFromCurrent(reportData);
                long cur = SystemClock.uptimeMillis();
                reportData.setFinishTime(cur);
                // An s2s bidder that fails before any price arrived gets the finish time as its
                // price request time, so the report has no zero or unset time.
                if (isBidding() && supportsS2s() && reportData.getPriceRequestTime() <= 0L) {
                    reportData.setPriceRequestTime(cur);
                }
                reportData.setLoadEndTime(cur);
                // Records the failed bid in the auto-strategy data (saved ecpm 0.0, reported -1.0)
                // before the load result is sent.
                fixBidStatistics(false);
                AdStatsUtil.reportLoadResult(reportData, errorCode, errorMsg);
                AdReporter.reportLoadResult(sessionId, positionId, getAdSource().getSourceType(), errorCode, errorMsg);
            }
        }
    }

    public void onLoadFailed() {
        // Handled at most once and never after a timeout. It marks the loader finished, cancels
        // pending timeouts and then informs the parent.
        if (!timedOut && !loadFailHandled) {
            loadFailHandled = true;
            finished = true;
            // For an s2s bidder, bit 16 makes `isPrefetched()` true and bit 32 is cleared, so
            // `findShowableLoader` no longer offers it, and the `onPostLoad` hook runs.
            if (isBidding() && supportsS2s()) {
                addMaskFlag(16);
                clearMaskFlag(32);
                s2sFailed = true;
                onPostLoad();
            }
            cancelTimeout();
            if (parentLoader != null) {
                Logger.log(logTag, "\u56de\u8c03\u5206\u5c42\u52a0\u8f7d\u5931\u8d25\uff1aparentOnAdFailed",
                        logEnabled);
                parentLoader.onAdLoadFailed(this);
            }
        }
    }

    /**
     * 构建激励验证的回传参数，接入方可自定义
     */
    public String buildVerifyParams(boolean includeDefaultPositionId) {
        // A non-empty string from an external provider replaces the default parameters entirely.
        // An empty or null result falls through to the JSON built below.
        ExternalParamProvider extraInfoProvider = AdSdkManager.getParams().getExternalParamProvider();
        if (extraInfoProvider != null) {
            Map<String, String> adReportParam = new HashMap<>();
            adReportParam.put("adSourceId", adSource.getSourceType());
            adReportParam.put("sceneAdId", sceneAdId);
            adReportParam.put("positionId", positionId);
            adReportParam.put("ecpm", String.valueOf(getEcpm()));
            adReportParam.put("sessionId", sourceSessionId);
            String customRewardParams = extraInfoProvider.buildRewardParams(adReportParam);
            if (!TextUtils.isEmpty(customRewardParams)) {
                Logger.d("ygsdk_AD_LOAD",
                        "\u4f7f\u7528\u5916\u90e8\u81ea\u5b9a\u4e49\u7684\u6fc0\u52b1\u9a8c\u8bc1\u53c2\u6570\uff1a"
                                + customRewardParams);
                return customRewardParams;
            }
        }
        // If building the JSON throws, the method returns an empty string instead of partial data.
        JSONObject jsonObject = null;
        try {
            JSONObject params = new JSONObject();
            params.put("androidID", DeviceInfoUtil.getAndroidId(application));
            params.put("cdID", AdSdkManager.getIdentity().getCdId());
            params.put("ecpm", getEcpm());
            params.put("positionID", positionId);
            params.put("positionType", adPositionType);
            params.put("sessionID", sourceSessionId);
            params.put("mustangSessionID", reportData.getMustangSessionId());
            params.put("userID", getUserIdentity());
            jsonObject = params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result;
        if (jsonObject != null) {
            result = jsonObject.toString();
        } else {
            result = "";
        }
        Logger.d(this.logTag, "\u56de\u4f20\u53c2\u6570\uff1a" + result);
        return result;
    }

    /**
     * Bits are only ever added here; `hasBidFlag` reads them under the same lock.
     */
    public synchronized void addBidFlag(int flag) {
        bidFlags = flag | bidFlags;
    }

    /**
     * 填充自动策略相关的上报参数
     */
    public void fillBidStats(AutoStrategyRecorder.AutoStrategyInfo autoStrategyInfo,
                             @Nullable BidResponse.BidResultInfo bidResultInfo) {
        // An empty strategy name falls back to the info's default name.
        this.reportData.setAutoStrategyName(!TextUtils.isEmpty(autoStrategyInfo.name)
                ? autoStrategyInfo.name : autoStrategyInfo.defaultName);
        this.reportData.setAutoStrategyGroup(autoStrategyInfo.group);
        this.reportData.setAutoStrategyEcpm(autoStrategyInfo.ecpm);
        this.reportData.setAutoStrategyTag(autoStrategyInfo.tag);
        this.reportData.setAutoStrategyId(autoStrategyInfo.strategyId);
        // A positive strategy type already in the report is kept; zero or below is replaced with
        // 2.
        if (this.reportData.getAutoStrategyType() > 0) {
            AdReportData reportData = this.reportData;
            reportData.setAutoStrategyType(reportData.getAutoStrategyType());
        } else {
            this.reportData.setAutoStrategyType(2);
        }
        BidResponse.PriceRange priceRange = autoStrategyInfo.priceRange;
        // Floor price and range are written only when the strategy carries a price range, and
        // result price and range only when bid result info is given.
        if (priceRange != null) {
            this.reportData.setFloorPrice(priceRange.getPrice());
            this.reportData.setFloorRange(autoStrategyInfo.priceRange.getMin(), autoStrategyInfo.priceRange.getMax());
        }
        if (bidResultInfo != null) {
            this.reportData.setResultPrice(bidResultInfo.getPrice());
            this.reportData.setResultRange(bidResultInfo.getMin(), bidResultInfo.getMax());
        }
    }

    /**
     * 子类须重写 getAdSourceType()，否则抛出异常
     */
    public final void checkAdSourceType() {
        // A null type from the override is resolved from the loader itself, and only a final
        // `OTHER` throws.
        AdSourceType adSourceType = getAdSourceType();
        if ((adSourceType == null ? AdSourceTypeResolver.resolve(this) : adSourceType) == AdSourceType.OTHER) {
            Logger.e(logTag, "\u9700\u91cd\u5199 getAdSourceType() \u65b9\u6cd5");
            throw new NullPointerException("\u9700\u91cd\u5199 getAdSourceType() \u65b9\u6cd5");
        }
    }

    /**
     * Returns the caller's callback behind the proxy. It is null once `recycle`, `destroy` or
     * `clearCallback` has cleared the delegate, or when the callback is not a proxy.
     */
    public AdCallback getInnerCallback() {
        AdCallback callback = this.callback;
        if (callback instanceof CallbackProxy) {
            return ((CallbackProxy) callback).getCallback();
        }
        return null;
    }

    /**
     * 标记为本次请求的最高价代码位
     */
    public void markAsBestEcpm() {
        // The logged price is `getFinalEcpm`, so for bidding positions it is the bid price.
        bestEcpm = true;
        Logger.d(logTag, "\u6807\u8bb0\u4ee3\u7801\u4f4d[" + getPositionId()
                + "]\u4e3a\u672c\u6b21\u8bf7\u6c42\u7684\u6700\u9ad8\u4ef7/\u7adf\u80dc\u4ee3\u7801\u4f4d\uff0cEcpm\uff1a"
                + getFinalEcpm());
    }

    /**
     * 竞价失败
     *
     * @param winnerLoader 胜出的 loader
     */
    public void onBidLost(BaseAdLoader winnerLoader) {
        // `winnerLoader` must not be null, as it is read for the log line. It is passed on as the
        // compared loader, so the reported price is the winner's.
        Logger.d(logTag, "\u5e73\u53f0\uff1a" + getAdSource().getSourceType() + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                + positionId + " \u7ade\u4ef7\u5931\u8d25\uff0cecpm\uff1a" + getFinalEcpm()
                + "\uff0c\u6bd4\u4e0d\u8fc7\u7684\u5e73\u53f0\uff1a" + winnerLoader.getAdSource().getSourceType()
                + "\uff0c\u6bd4\u4e0d\u8fc7\u7684\u4ee3\u7801\u4f4d\uff1a" + winnerLoader.getPositionId()
                + "\uff0c ecpm\uff1a" + winnerLoader.getFinalEcpm());
        reportBidResult(false, winnerLoader);
    }

    /**
     * 从 nativeAd 中取出素材信息用于上报
     */
    public final void fillNativeInfo() {
        // Without a native ad nothing is filled. Only the first image URL is reported.
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd == null) {
            return;
        }
        reportData.setAdvertiser(nativeAd.getAdSource());
        reportData.setAdTitle(this.nativeAd.getTitle());
        reportData.setAdDesc(this.nativeAd.getDescription());
        reportData.setAdIcon(this.nativeAd.getIconUrl());
        List<String> imageUrls = this.nativeAd.getImageUrls();
        if (imageUrls != null && imageUrls.size() > 0) {
            reportData.setAdImage(imageUrls.get(0));
        }
    }

    /**
     * 竞价成功
     *
     * @param secondRank 二价 loader，可能为空
     */
    public void onBidWon(BaseAdLoader secondRank) {
        // `secondRank` may be null, in which case `reportBidResult` sends price 0.
        if (secondRank != null) {
            Logger.d(logTag, "\u5e73\u53f0\uff1a" + getAdSource().getSourceType() + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                    + positionId + " \u7ade\u4ef7\u6210\u529f\uff0cecpm\uff1a" + getFinalEcpm()
                    + "\uff0c\u4e8c\u4ef7\u7684\u4ee3\u7801\u4f4d\u5e73\u53f0\uff1a" + secondRank.getAdSource().getSourceType()
                    + "\uff0c\u4e8c\u4ef7\u7684\u4ee3\u7801\u4f4d\uff1a" + secondRank.getPositionId() + "\uff0cecpm\uff1a"
                    + secondRank.getFinalEcpm());
        } else {
            Logger.d(logTag, "\u5e73\u53f0\uff1a" + getAdSource().getSourceType() + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                    + positionId + " \u7ade\u4ef7\u6210\u529f\uff0cecpm\uff1a" + getFinalEcpm()
                    + "\uff0c\u65e0\u4e8c\u4ef7\u7684\u4ee3\u7801\u4f4d");
        }
        reportBidResult(true, secondRank);
    }

    /**
     * Does nothing once recycle has cleared the callback. The proxy is a DetailedAdCallback, so the error
     * object goes to CallbackProxy.onAdShowFailed(AdError), which forwards it only to DetailedAdCallback
     * delegates.
     */
    public final void notifyShowError(AdError errorInfo) {
        AdCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        if (callback instanceof DetailedAdCallback) {
            ((DetailedAdCallback) callback).onAdShowFailed(errorInfo);
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onExpired() {
        // Sets bit 2 like an arrived price, so the loader reads as preloaded, and ends bidding
        // without an ad only when the parent is a `CompareAdGroup`.
        addMaskFlag(2);
        expired = true;
        ParentAdLoader parentLoader = getParentLoader();
        if (parentLoader instanceof CompareAdGroup) {
            ((CompareAdGroup) parentLoader).finishBiddingNoAd(this);
        }
    }

    /**
     * 断开链表中的闭环后返回第一个已加载的 loader
     */
    public BaseAdLoader breakCycle() {
        // When `LoopDetector` reports a loop, the first non-null of its two returned loaders has
        // its next link cut. Without the cut, `findLoadedLoader` would recurse around a loop with
        // no loaded loader and never return.
        long start = System.nanoTime();
        BaseAdLoader[] cycleLoaders = LoopDetector.detect(this);
        long totalTime = System.nanoTime() - start;
        Logger.d(logTag, "\u68c0\u6d4b\u94fe\u8868\u95ed\u73af\uff0c\u8017\u65f6\uff1a" + totalTime + "ns");
        if (cycleLoaders != null) {
            BaseAdLoader loader = cycleLoaders[0];
            if (loader == null) {
                loader = cycleLoaders[1];
            }
            if (loader != null) {
                loader.setNextLoader(null);
            }
        }
        return findLoadedLoader();
    }

    public void markReady() {
        // Marks the loader finished as well as ready.
        readyState.ready = true;
        finished = true;
    }

    /**
     * 沿链表查找可展示的 loader，s2s 竞价的预缓存也视为可展示
     */
    public BaseAdLoader findShowableLoader() {
        // An s2s bidder with a price (bit 2) and without an s2s failure (bit 16) counts as
        // showable before its ad has loaded. Otherwise the search moves on along `nextLoader`.
        if (isLoaded) {
            return this;
        }
        if (isBidding() && supportsS2s() && isPreloaded() && !isPrefetched()) {
            return this;
        }
        BaseAdLoader next = this.nextLoader;
        return next != null ? next.findShowableLoader() : null;
    }

    public boolean onDataLoaded(JSONObject secondRankAd) {
        // Marks a bid-data load as complete and won. Unlike the proxy's `onAdLoaded`, it neither
        // reports success nor notifies the parent, and it returns false.
        dataReady = true;
        bidWon = true;
        finished = true;
        isLoaded = true;
        onLoadComplete();
        fillNativeInfo();
        long cur = SystemClock.uptimeMillis();
        reportData.setFinishTime(cur);
        reportData.setLoadEndTime(cur);
        // Same s2s mask update as a normal load success: bit 32 set, failure bit 16 cleared.
        if (isBidding() && supportsS2s()) {
            addMaskFlag(32);
            clearMaskFlag(16);
        }
        return false;
    }

    /**
     * 初始化广告源 SDK，同一广告源的初始化做同步处理
     */
    public final void initAdSource(AdSource.AdSourceInitCallback initializeCallback) {
        Context context = this.context;
        // Falls back to the application when the loader has no context, for example after
        // `recycle` or `destroy`.
        Context appContext = context != null ? context.getApplicationContext() : AdSdkManager.getApplication();
        AdSource adSource = this.adSource;
        if (adSource != null) {
            AdSourceInitializer.prepare(adSource);
        }
        AdSource source = this.adSource;
        // Readiness is checked again inside the block, so when several loaders of one source wait,
        // only the first runs `init`. Later ones call back with success at once. Locking is on the
        // source-type string object.
        if (source != null && !source.isReady()) {
            synchronized (this.adSource.getSourceType()) {
                if (!this.adSource.isReady()) {
                    Logger.i("ygsdk_AD_LOAD", this.adSource.getSourceType() + " init begin");
                    this.adSource.init(appContext, AdSdkManager.getParams(), initializeCallback);
                    Logger.i("ygsdk_AD_LOAD", this.adSource.getSourceType() + " init end");
                } else {
                    initializeCallback.onResult(true, null);
                }
            }
        } else {
            // An already-ready or missing source calls back with success synchronously.
            initializeCallback.onResult(true, null);
        }
    }

    public final BaseAdLoader findLoadedLoader() {
        // Returns this loader or the first loaded one after it along `nextLoader`, or null at the
        // end of the chain.
        if (isLoaded) {
            return this;
        }
        BaseAdLoader next = this.nextLoader;
        return next != null ? next.findLoadedLoader() : null;
    }

    /**
     * 展示后检查并触发对应缓存池的预加载
     *
     * @param cacheKey 展示广告的缓存类型
     */
    public void preloadNext(String cacheKey) {
        Logger.d(logTag, "\u68c0\u67e5\u662f\u5426\u9700\u8981\u5c55\u793a\u540e\u9884\u52a0\u8f7d");
        // A fallback-pool loader only refills the fallback pool and skips every other check,
        // including the cache price comparison at the end.
        if (isFallbackPool()) {
            Logger.e(logTag, "positionId\uff1a" + positionId
                    + "\uff0c\u6b64AdLoader\u662f [\u515c\u5e95\u5e7f\u544a\u4f4d] \u7f13\u5b58");
            RecycleManager.getInstance().preloadFallback();
            return;
        }
        // A high-value loader refills the high-value pool only when that cache key has no entry
        // left, then returns.
        if (isHighValueCache()) {
            Logger.e(logTag, "positionId\uff1a" + adIdMain
                    + "\uff0c\u6b64AdLoader\u662f [\u9ad8\u4ef7\u503c\u5e7f\u544a\u4f4d] \u7f13\u5b58");
            if (!AdPoolManager.getHighValuePool().hasCache(cacheKey)) {
                Logger.d(logTag, "positionId\uff1a" + positionId
                        + "\uff0c[\u9ad8\u4ef7\u503c\u5e7f\u544a\u4f4d] \u7c7b\u578b-[" + cacheKey
                        + "] \u7f13\u5b58\u4e3a\u7a7a\uff0c\u5f00\u59cb\u300a\u9884\u52a0\u8f7d\u300b\u9ad8\u4ef7\u503c\u5e7f\u544a\u6c60");
                PreloadManager.getInstance().preloadHighValue(cacheKey);
            }
            return;
        }
        Logger.d(logTag, "\u975e \u9ad8\u4ef7\u6c60/\u515c\u5e95\u6c60 \u5e7f\u544a\u5c55\u793a\uff0c\u4e0d\u9700\u8981\u586b\u5145\u5bf9\u5e94\u7f13\u5b58\u6c60");
        AdEntity entity;
        // Pool keys come from the requesting entity when set, else from the loaded ad. With
        // neither, the method ends without preloading.
        if (getRequestAd() != null) {
            entity = getRequestAd();
        } else {
            entity = getLoadedAd();
        }
        if (entity != null) {
            BaseAdLoader normalCached = AdPoolManager.getNormalPool().getLoader(entity.getNormalKey());
            Logger.d(logTag, new StringBuilder()
                    .append("\u5f53\u524d\u666e\u901a\u7f13\u5b58\u6c60\u6709\u65e0\u7f13\u5b58\u4ee3\u7801\u4f4d\uff1a")
                    .append(normalCached != null).toString());
            // A normal pool that still holds a loader for this key needs no refill.
            if (normalCached == null) {
                // The share pool is refilled through the parent when it has nothing for these
                // keys; that refill does not end the method.
                if (!AdPoolManager.getSharedPool().hasCache(entity.getNormalKey(), entity.getSharedKey())) {
                    Logger.d(logTag, "\u5f00\u59cb\u68c0\u67e5\u662f\u5426\u5171\u4eab\u6c60\u5c55\u793a\u540e\u9884\u52a0\u8f7d");
                    PreloadTaskManager.getInstance().preloadSharePool(parentLoader);
                } else {
                    Logger.d(logTag, "\u5bf9\u5e94\u5171\u4eab\u6c60\u4e0d\u4e3a\u7a7a\uff0c\u4e0d\u9700\u8981\u9884\u52a0\u8f7d\u586b\u5145\u5171\u4eab\u6c60");
                }
                // A null configured price counts as 0.0, so with sharing open any non-negative
                // ecpm reaches the share price.
                Double priceConfig = AdFeatureSwitches.getSharePreloadEcpm();
                double price = priceConfig != null ? priceConfig.doubleValue() : 0.0;
                boolean reachSharePrice = isOpenShare() && getEcpm() >= price;
                // A loader that is not from the share pool and below the share price refills only
                // when it is preload-allowed, and that path returns before the cache price
                // comparison.
                if (!isFromSharePool() && !reachSharePrice) {
                    if (isPreloadAllowed()) {
                        Logger.d(logTag, "positionId\uff1a" + adIdMain
                                + "\uff0c\u6b64AdLoader\u662f\u865a\u62df\u4f4d\u52a0\u8f7d\u7684\u5e7f\u544a\u4f4d\u7ed9\u7269\u7406\u4f4d\u4f7f\u7528\uff0c\u5c1d\u8bd5\u8fdb\u884c\u9884\u52a0\u8f7d");
                        PreloadTaskManager.getInstance().preloadAfterShow(parentLoader, false);
                        return;
                    }
                } else {
                    Logger.d(logTag, "\u68c0\u67e5\u5171\u4eab\u5e7f\u544a\u5f15\u7528\u8ba1\u6570");
                    // Otherwise the shared cache is checked for an entry still usable by this
                    // position and virtual position.
                    boolean hasAvailable = AdPoolManager.getSharedPool()
                            .hasAvailableCache(entity.getSharedKey(), sceneAdId, vAdPosId);
                    Logger.d(logTag, "\u68c0\u67e5\u5171\u4eab\u6c60\u662f\u5426\u8fd8\u6709\u53ef\u7528\u7f13\u5b58 " + hasAvailable);
                    if (!hasAvailable) {
                        Logger.d(logTag, "\u68c0\u67e5\u5f53\u524d\u5e7f\u544a\u662f\u5426\u4e4b\u524d\u4ece\u7f13\u5b58\u91cc\u62ff\u51fa\u6765\u7684 "
                                + isFromCache());
                        if (isFromCache()) {
                            // A cached ad held by more than one holder is refilled through its own
                            // entity's parent loader when there is a loaded ad, and this path also
                            // returns before the comparison.
                            if (refCount > 1) {
                                Logger.d(logTag, new StringBuilder().append("\u68c0\u67e5\u5f53\u524d\u5e7f\u544a ")
                                        .append(positionId).append(" \u7f13\u5b58\u5f15\u7528\u8ba1\u6570\uff1a").append(refCount)
                                        .append(refCount > 1
                                                ? ", \u5224\u65ad\u5f15\u7528\u8ba1\u6570\u5927\u4e8e1\uff0c\u9700\u8981\u5c55\u793a\u540e\u9884\u586b\u5145"
                                                : "").toString());
                                if (getLoadedAd() != null) {
                                    PreloadTaskManager.getInstance().preloadAfterShow(getLoadedAd().getParentLoader(), false);
                                } else {
                                    PreloadTaskManager.getInstance().preloadAfterShow(parentLoader, false);
                                }
                                return;
                            }
                            Logger.d(logTag, "positionId\uff1a" + adIdMain
                                    + "\uff0c\u6b64AdLoader\u662f\u7f13\u5b58\u7684\uff0c\u5224\u65ad\u4e0b\u5f15\u7528\u4f9d\u6570\uff0c\u5c0f\u4e8e\u7b49\u4e8e1\uff0c\u4e0d\u9700\u8981\u9884\u52a0\u8f7d");
                        } else {
                            Logger.d(logTag, "\u5b9e\u65f6\u8bf7\u6c42\u7684\u5e7f\u544a\uff0c\u4e0d\u9700\u8981\u9884\u52a0\u8f7d\uff0c\u5f15\u7528\u8ba1\u6570: "
                                    + refCount);
                        }
                    } else {
                        Logger.d(logTag, "\u5bf9\u5e94\u5171\u4eab\u6c60\u91cc\u8fd8\u6709\u5e7f\u544a\u53ef\u7528\uff0c\u4e0d\u9700\u8981\u9884\u52a0\u8f7d");
                    }
                }
            } else {
                Logger.d(logTag, "\u5bf9\u5e94\u666e\u901a\u6c60\u4e0d\u4e3a\u7a7a\uff0c\u4e0d\u9700\u8981\u5c55\u793a\u9884\u52a0\u8f7d");
            }
        }
        // Reached by every path that did not return earlier and had an entity.
        if (entity != null) {
            Logger.d(logTag, "\u5f00\u59cb\u6267\u884c\u7f13\u5b58\u6bd4\u4ef7\u903b\u8f91");
            PreloadTaskManager.getInstance().compareCachePrice(entity);
        }
    }

    /**
     * 销毁 loader，链表中的后续 loader 一并销毁
     */
    public void destroy() {
        Logger.i(this.logTag, this + "positionId\uff1a" + adIdMain + "\u6267\u884c destroy");
        // Errors from dismissing the dialog are ignored so the rest of the teardown still runs.
        try {
            if (interactionDialog != null) {
                Logger.i(this.logTag, "positionId\uff1a" + adIdMain
                        + "\u5f00\u59cb\u5173\u95ed\u63d2\u5c4f\u81ea\u6e32\u67d3\u5f39\u7a97");
                interactionDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
        context = null;
        // The proxy's delegate is cleared and the native listener removed, so no further SDK event
        // reaches the caller; the proxy itself stays in `callback`.
        AdCallback callback = this.callback;
        if (callback instanceof CallbackProxy) {
            ((CallbackProxy) callback).delegate = null;
        }
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.setListener(null);
        }
        // Only the first `destroy` passes on to `nextLoader`, which ends the walk even on a
        // looping chain.
        if (destroyed.compareAndSet(false, true)) {
            BaseAdLoader next = this.nextLoader;
            if (next != null) {
                next.destroy();
            }
        }
        adContainer = null;
        release();
    }

    public int getSdkVersionCode() {
        // A positive version code from the source wins; otherwise the registry entry for the
        // source type is fetched once and cached, with 0 when none exists.
        int sdkVersionCode = adSource.getVersionCode();
        if (sdkVersionCode > 0) {
            return sdkVersionCode;
        }
        if (sdkVersionInfo == null) {
            sdkVersionInfo = SdkVersionRegistry.get(adSource.getSourceType());
        }
        SdkVersionRegistry.SdkVersionInfo versionInfo = sdkVersionInfo;
        return versionInfo != null ? versionInfo.getVersionCode() : 0;
    }

    /**
     * Detaches the caller and the native listener without touching the rest of the loader's state.
     */
    public void clearCallback() {
        AdCallback callback = this.callback;
        if (callback instanceof CallbackProxy) {
            ((CallbackProxy) callback).delegate = null;
        }
        BaseNativeAd<?> nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.setListener(null);
        }
    }

    public String getSdkVersionName() {
        // A non-empty name from the source wins; otherwise the cached registry entry gives the
        // name, or "0" when there is none.
        String versionName = adSource.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        if (sdkVersionInfo == null) {
            sdkVersionInfo = SdkVersionRegistry.get(adSource.getSourceType());
        }
        SdkVersionRegistry.SdkVersionInfo versionInfo = sdkVersionInfo;
        return versionInfo != null ? versionInfo.getVersionName() : "0";
    }

    public Map<String, Object> getStatsParams() {
        Map<String, Object> statsParams = new HashMap<>();
        statsParams.put("ad_sdk_version_name", getSdkVersionName());
        statsParams.put("ad_sdk_version_code", getSdkVersionCode());
        statsParams.put("ad_loader_index_int", loaderIndex + 1);
        // The bid price wins over the config price, and the key is left out when both are null.
        Double bid = bidEcpm;
        if (bid != null) {
            statsParams.put("ad_ecpm_number", bid);
        } else {
            Double configEcpm = ecpm;
            if (configEcpm != null) {
                statsParams.put("ad_ecpm_number", configEcpm);
            }
        }
        statsParams.put("source_session_id", sourceSessionId);
        statsParams.put("ad_pos_type", reportData.getAdPosType());
        AdSourceType adSourceType = getAdSourceTypeOrDefault();
        // The source type comes from the override or the resolver; the key is added only when a
        // type is found.
        if (adSourceType != null) {
            statsParams.put("ad_source_type", adSourceType.getType());
        }
        if (reportData.getCheckSameResource() != null) {
            statsParams.put("check_same_resource", reportData.getCheckSameResource());
        }
        if (reportData.getAdPosName() != null) {
            statsParams.put("adpos_name", reportData.getAdPosName());
        }
        return statsParams;
    }

    /**
     * 上报点击
     */
    public void reportClick(AdSessionInfo adSessionInfo, String positionId, String sourceType) {
        // Tracking errors are caught and printed so a failed click report cannot break the click
        // callback that called it.
        if (getAdSource() != null) {
            try {
                AdEventTracker.getInstance(application).trackClick(adSessionInfo, sourceType, positionId, adStyle,
                        getAdExtraParams(), getStatsParams());
                // Show counts keyed by this session id are added only when a loaded ad exists.
                if (loadedAd != null) {
                    AdReportData reportValue = getReportParams();
                    reportValue.setShowCount(loadedAd.getShowCount(sessionId));
                    reportValue.setPoolShowCount(loadedAd.getPoolShowCount(sessionId));
                    AdStatsUtil.reportClick(reportData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 渲染横幅/信息流视图并添加到容器中
     *
     * @param addAfterRender 为 true 时在设置完数据后再添加视图
     */
    public void showBanner(Activity activity, boolean addAfterRender) {
        // Uses the application as the context when no activity is given; with no container it does
        // nothing.
        ContextWrapper contextWrapper = activity;
        AdContainer container = this.adContainer;
        if (container == null) {
            return;
        }
        if (activity == null) {
            contextWrapper = application;
        }
        ViewGroup containerView = container.getContainer();
        if (containerView != null) {
            BannerRender render = null;
            // A render from the container's own provider is preferred; the factory is used when
            // there is no provider or it returns null.
            if (this.adContainer.getRenderProvider() != null) {
                render = this.adContainer.getRenderProvider().createRender(adStyle, contextWrapper, containerView, nativeAd);
            }
            if (render == null) {
                render = BannerRenderFactory.create(adStyle, contextWrapper, containerView, nativeAd);
            }
            if (render instanceof DefaultBannerRender) {
                DefaultBannerRender defaultRender = (DefaultBannerRender) render;
                defaultRender.setAdStyle(adStyle);
                defaultRender.setShakeEnabled(shakeStatus);
            }
            // `wrapBanner` is a hook for subclasses; the base returns the render unchanged.
            BannerRender bannerRender = wrapBanner(render);
            bannerRender.setAutoClose(false);
            bannerRender.setFullScreen(isFullScreenRender());
            bannerRender.setRenderConfig(this.adContainer.getRenderConfig());
            int width = containerView.getWidth();
            View view = bannerRender.getView();
            View bannerContainer = bannerRender.getBannerContainer();
            // Once the container has a width, the view and its banner container are laid out to
            // span it before the first measure pass.
            if (width > 0) {
                view.setLeft(0);
                view.setRight(width);
                if (bannerContainer != null) {
                    bannerContainer.setLeft(0);
                    bannerContainer.setRight(width);
                }
            }
            // A view can have only one parent, and adding it to a second one throws, so a reused
            // view is first removed from its old parent.
            if (view.getParent() != null) {
                Logger.i(logTag, view + "\uff1a\u8be5\u5e03\u5c40\u5df2\u7ecf\u6709\u4e00\u4e2a\u7236\u5e03\u5c40");
                if (view.getParent() instanceof ViewGroup) {
                    Logger.i(logTag, view + "\uff1a\u624b\u52a8\u4ece\u7236\u5e03\u5c40\u79fb\u9664");
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            // With `addAfterRender` false the view is added before its data is set; otherwise it
            // is added after data and config are applied.
            if (!addAfterRender) {
                Logger.d("banner_debug", "addView adContainer");
                containerView.addView(view);
            }
            if (bannerRender instanceof DefaultBannerRender) {
                Logger.d(logTag, "\u6e32\u67d3\u524d\u8bbe\u7f6e\u989d\u5916\u4fe1\u606f");
                ((DefaultBannerRender) bannerRender).setExtraInfo(getReportExtras());
            }
            bannerRender.setNativeDate(nativeAd);
            bannerRender.setRenderConfig(this.adContainer.getRenderConfig());
            bannerRender.getView().setClickable(true);
            // When the view is seen in the container, the native ad's `postShow` runs.
            ViewExposureHelper.observe(containerView, view, () -> onBannerShown());
            if (addAfterRender) {
                Logger.d("banner_debug", "addView adContainer : " + view);
                containerView.addView(view);
            }
        }
    }

    public void reportLoadSuccess() {
        if (getAdSource() != null) {
            AdStatsUtil.reportLoadResult(reportData, 200, "");
        }
    }

    public void markAsSharePool() {
        // Pool bits are kept exclusive: marking the share pool clears the high-value (8) and
        // fallback (32) bits.
        clearFlag(8);
        clearFlag(32);
        addHandleFlag(16);
    }

    /**
     * 上报展示
     */
    public void reportShow(AdSessionInfo adSessionInfo, String positionId, String sourceType) {
        // Same pattern as `reportClick`: tracker errors are caught, and the stats report needs a
        // loaded ad.
        if (getAdSource() != null) {
            try {
                AdEventTracker.getInstance(application).trackShow(adSessionInfo, sourceType, positionId, adStyle,
                        getAdExtraParams(), getStatsParams());
                if (loadedAd != null) {
                    int refreshIndex = getRefreshIndex();
                    reportData.setShowState(getShowState());
                    reportData.setRefreshIndex(refreshIndex);
                    // The requesting entity's show info is preferred over the loaded ad's.
                    AdEntity entity = getRequestAd() != null ? getRequestAd() : loadedAd;
                    AdStatsUtil.reportShow(reportData, entity.getShowInfo(), 200, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void markAsFallbackPool() {
        // Fallback pool marking clears the high-value (8) and share (16) bits.
        clearFlag(8);
        clearFlag(16);
        addHandleFlag(32);
    }

    public final void reportVideoState(String videoState) {
        if (getAdSource() != null) {
            try {
                // The video state goes out together with the common stats parameters of this
                // loader.
                Map<String, Object> videoParams = new HashMap<>();
                videoParams.put("videoState", videoState);
                if (getStatsParams() != null) {
                    videoParams.putAll(getStatsParams());
                }
                AdEventTracker.getInstance(application).trackVideoState(sceneAdId, getAdSource().getSourceType(),
                        positionId, adStyle, videoParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用 loadedAd（为空时取当前已加载广告）的信息填充上报数据
     */
    public final void fillReportData(AdReportData reportData, AdEntity loadedAd) {
        // The `loadedAd` argument is used first, then the loader's own loaded ad. Either entity's
        // container replaces `this.adContainer`, so filling a report also rebinds the loader's
        // container.
        String adPosId = null;
        String entityVAdPosId;
        if (loadedAd != null) {
            if (loadedAd.getContainer() != null) {
                reportData.setContainerExtra((this.adContainer = loadedAd.getContainer()).getExtra());
            }
            entityVAdPosId = loadedAd.getVAdPosId();
            adPosId = loadedAd.getAdPosId();
            reportData.setSourceInfo(loadedAd.getSourceInfo());
        } else {
            AdEntity currentAd = getLoadedAd();
            if (currentAd != null) {
                entityVAdPosId = currentAd.getVAdPosId();
                adPosId = currentAd.getAdPosId();
                if (currentAd.getContainer() != null) {
                    reportData.setContainerExtra((this.adContainer = currentAd.getContainer()).getExtra());
                }
            } else {
                entityVAdPosId = null;
            }
        }
        Logger.d(logTag, "\u5f53\u524d\u5e7f\u544a\u7684 req_session_id\uff1a " + reportData.getReqSessionId());
        String lastSessionId = reportData.getLastSessionId();
        // The entity's position config is looked up by its own position id, which is null when
        // there is no entity.
        PositionConfigBean positionBean = AdSdkManager.getPositionConfig(adPosId);
        reportData.setAdPosId(adPosId);
        if (positionBean != null) {
            reportData.setAdPosName(positionBean.getAdPosName());
            reportData.setVAdPosId(positionBean.getVAdPosId());
            reportData.setCpAdPosId(positionBean.getCpAdPosId());
            reportData.setVAdPosName(positionBean.getVadPosName());
            reportData.setLastSessionId(lastSessionId);
            boolean fromSharePool = isFromSharePool();
            int shareType = 1;
            // For a share-pool ad the share type is 0 when the entity's position equals this scene
            // position, and 2 when this loader has no virtual position or a different one from the
            // entity; otherwise it is 1. Example: scene "A", entity position "B", both virtual
            // positions "V" give 1.
            if (fromSharePool) {
                if (sceneAdId.equals(adPosId)) {
                    shareType = 0;
                } else if (TextUtils.isEmpty(vAdPosId) || !vAdPosId.equals(entityVAdPosId)) {
                    shareType = 2;
                }
                reportData.setShareType(shareType);
            } else if (isHighValueCache()) {
                reportData.setShareType(3);
            } else if (isFallbackPool()) {
                reportData.setShareType(4);
            } else if (!TextUtils.isEmpty(vAdPosId) && !sceneAdId.equals(adPosId)) {
                reportData.setShareType(1);
            } else {
                reportData.setShareType(0);
            }
        }
        // The cached style fix runs last so it can override the style the report was filled with.
        fixCachedAdStyle();
    }

    /**
     * 补充竞价代码位的自动策略埋点
     */
    public void fixBidStatistics(boolean isBidSuccess) {
        // Only auto-strategy positions that bid or use second-price bidding get these statistics.
        if (autoStrategy && (isBidding() || isSecondPriceBid())) {
            long recordTimeStart = System.currentTimeMillis();
            // On success both values are the final ecpm. On failure the strategy is built with 0.0
            // and then reported with -1.0: a failed bidder builds with 0.0 and its info's ecpm
            // becomes -1.0 after the log line.
            double saveEcpm = isBidSuccess ? getFinalEcpm() : 0.0;
            double sdkEcpm = isBidSuccess ? getFinalEcpm() : -1.0;
            String adSourceType = getAdSource() != null ? getAdSource().getSourceType() : "EMPTY";
            AutoStrategyRecorder.AutoStrategyInfo autoStrategyInfo = AutoStrategyRecorder.build(
                    reportData.getAutoStrategyId(), reportData.getAutoStrategyGroup(), reportData.getAdPosType(), saveEcpm,
                    adSourceType);
            if (Logger.isLogEnabled()) {
                Logger.d(logTag, new StringBuilder().append("Bidding\u4ee3\u7801\u4f4d[").append(getPositionId())
                        .append("]\u52a0\u8f7d").append(isBidSuccess ? "\u6210\u529f" : "\u5931\u8d25")
                        .append("\uff0c\u8865\u5145\u81ea\u52a8\u7b56\u7565\u57cb\u70b9\uff1a")
                        .append(JSON.toJSONString(autoStrategyInfo)).toString());
            }
            autoStrategyInfo.ecpm = sdkEcpm;
            // The strategy info is applied through a builder around the loaded ad, which may still
            // be null on the failure path.
            new AdEntity.Builder(getLoadedAd()).applyAutoStrategy(autoStrategyInfo);
            fillBidStats(autoStrategyInfo, null);
            Logger.d(logTag, "fixBidAutoStatistics \u65b9\u6cd5\u8017\u65f6\uff1a"
                    + (System.currentTimeMillis() - recordTimeStart) + "ms");
        }
    }

    /**
     * A null price clears `bidEcpm` but leaves both report prices unchanged.
     */
    public void setBidEcpm(Double bidEcpm) {
        this.bidEcpm = bidEcpm;
        AdReportData reportData = this.reportData;
        if (reportData != null && bidEcpm != null) {
            reportData.setSourceEcpm(bidEcpm);
            this.reportData.setReportEcpm(bidEcpm);
        }
    }

    /**
     * 缓存广告的 adStyle 以其广告位自身的配置为准
     */
    public final void fixCachedAdStyle() {
        // Only a handed-over cached ad (one with `requestAd`) is corrected. The first ad config's
        // style wins over the first bid config's, and only a positive style replaces the loader's
        // and report's style.
        AdEntity adEntity = getRequestAd();
        int realAdStyle = -1;
        String actualPositionId;
        if (adEntity != null) {
            actualPositionId = adEntity.getAdPosId();
            PositionConfigBean positionConfig = AdSdkManager.getPositionConfig(actualPositionId);
            if (positionConfig != null) {
                if (positionConfig.getAdConfig() != null && positionConfig.getAdConfig().size() > 0) {
                    realAdStyle = positionConfig.getAdConfig().get(0).getAdStyle();
                } else if (positionConfig.getBidConfigs() != null && positionConfig.getBidConfigs().size() > 0) {
                    realAdStyle = positionConfig.getBidConfigs().get(0).getAdStyle();
                }
            }
        } else {
            actualPositionId = "";
        }
        if (realAdStyle > 0) {
            Logger.d(logTag, "\u4fee\u6b63\u7f13\u5b58\u5e7f\u544a positionId\uff1a" + positionId
                    + "\uff0c\u5e7f\u544a\u4f4dId: " + sceneAdId + ", adStyle\uff1a" + adStyle
                    + ", \u4e3a\u5f53\u524d\u5e7f\u544a\u4f4d\u81ea\u5df1\u7684\u914d\u7f6e, \u5e7f\u544a\u4f4dId: "
                    + actualPositionId + ", adStyle: " + realAdStyle);
            reportData.setAdStyle(String.valueOf(realAdStyle));
            adStyle = realAdStyle;
        }
    }

    public void setHasTransferShow(boolean hasTransferShow) {
        this.hasTransferShow = hasTransferShow;
        // Any transfer-show change also sets bid flag 1, even when the value is false.
        addBidFlag(1);
    }

    public AdStatsData getStatsData() {
        double localEcpm;
        // For the "meteor" source type the stats ecpm is the local ecpm once it has been set.
        // Otherwise a bid price replaces the constructor's ecpm, and with neither, the constructor
        // value stays.
        if (getAdSource() != null && "meteor".equals(getAdSource().getSourceType())
                && (localEcpm = this.localEcpm) != -99.0) {
            statsData.setEcpm(localEcpm);
        } else {
            Double bid = bidEcpm;
            if (bid != null) {
                statsData.setEcpm(bid);
            }
        }
        statsData.setAdSourceType(getAdSourceTypeOrDefault());
        AdReportData reportData = getReportParams();
        statsData.setPackageName(reportData.getAppPackageName());
        return statsData;
    }

    public void markAsHighValuePool() {
        // High-value marking clears the share (16) and fallback (32) bits.
        clearFlag(16);
        clearFlag(32);
        addHandleFlag(8);
    }

    public final void markAsCached() {
        // Drops the initial bit 1 and sets bit 2, which `isFromCache` reads and which makes
        // `load()` refuse the loader.
        clearFlag(1);
        addHandleFlag(2);
    }

    public final AdSourceType getAdSourceTypeOrDefault() {
        AdSourceType adSourceType = getAdSourceType();
        // Same fallback as in `checkAdSourceType`, without the `OTHER` check.
        return adSourceType == null ? AdSourceTypeResolver.resolve(this) : adSourceType;
    }

    public void fillConfigReport(PositionConfigBean positionConfigBean) {
        // Fills the shared config fields, then copies the cache, algorithm, prediction and
        // strategy-type settings from this position config.
        AdStatsUtil.fillConfig(reportData, positionConfigBean);
        reportData.setConfigFromCache(positionConfigBean.isConfigFromCache());
        reportData.setAlgStrategy(positionConfigBean.isAlgStrategy());
        reportData.setPredictEcpmMap(positionConfigBean.getPredictEcpmMap());
        reportData.setPredictId(positionConfigBean.getPredictId());
        reportData.setAutoStrategyType(positionConfigBean.getAutoStrategyType());
    }

    public void setLocalEcpmOnce(double localEcpm) {
        // Only the first call takes effect while the value is still the -99.0 sentinel: setting
        // 1.2 and then 3.4 leaves 1.2. Passing -99.0 leaves it unset.
        if (this.localEcpm == -99.0) {
            this.localEcpm = localEcpm;
        }
    }

    public void setParentLoader(ParentAdLoader parentLoader) {
        this.parentLoader = parentLoader;
        // parentLoader must not be null. logTag becomes the parent's tag, an underscore and the
        // source type; the log switch follows the parent's.
        logTag = parentLoader.logTag + "_" + adSource.getSourceType();
        logEnabled = parentLoader.logEnabled;
    }

    /**
     * 解析形如 "错误码-错误信息" 的字符串，解析失败时错误码为 -500
     */
    public final Pair<Integer, String> parseErrorCode(String errorInfo) {
        // Leading dashes are all stripped and remembered as a minus sign, then the text is split
        // at the next dash. "500-msg" gives (500, "msg"); "-12-x" gives (-12, "x"); "--5" gives
        // (-5, ""). A non-numeric code such as "abc-d" keeps -500 but still returns "d", and null
        // or empty input gives (-500, "").
        boolean empty = TextUtils.isEmpty(errorInfo);
        String errorMsg = "";
        int errorCode = -500;
        if (!empty) {
            int splitIndex = errorInfo.indexOf("-");
            boolean negative = splitIndex == 0;
            for (; splitIndex == 0; splitIndex = errorInfo.indexOf("-")) {
                errorInfo = errorInfo.replaceFirst("-", "");
            }
            String code;
            if (splitIndex >= 0) {
                code = new StringBuilder().append(negative ? "-" : "").append(errorInfo.substring(0, splitIndex))
                        .toString();
                errorMsg = errorInfo.substring(splitIndex + 1);
            } else {
                code = new StringBuilder().append(negative ? "-" : "").append(errorInfo).toString();
            }
            try {
                errorCode = Integer.parseInt(code);
            } catch (Exception ignore) {
            }
        }
        return new Pair<>(errorCode, errorMsg);
    }

    /**
     * 拆分以 # 分隔的代码位 ID
     */
    public String[] splitAdId(String adId) {
        // Splits only when the parts number at least two: "a#b" gives ["a", "b"], while "abc" and
        // "a#" (split yields only "a") both give the input itself plus "".
        if (!TextUtils.isEmpty(adId) && adId.contains("#")) {
            String[] split = adId.split("#");
            if (split.length > 1) {
                return split;
            }
        }
        return new String[]{adId, ""};
    }

    private void onBannerShown() {
        // Called by the exposure observer in `showBanner`, which only passes the native ad on to
        // render, so `nativeAd` is expected to be set here.
        nativeAd.postShow();
    }

    public boolean supportsC2s() {
        return false;
    }

    public void setAdSessionInfo(AdSessionInfo adSessionInfo) {
        this.adSessionInfo = adSessionInfo;
    }

    public boolean isCacheAllowed() {
        return true;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        reportData.setSessionId(sessionId);
    }

    public int getPoolIndex() {
        return poolIndex;
    }

    public boolean isMultiPlacement() {
        return false;
    }

    public boolean canCache() {
        // Subclasses narrow caching through `isCacheAllowed`; the base allows it.
        if (!isCacheAllowed()) {
            return false;
        }
        return true;
    }

    public void markPreloadAllowed() {
        addHandleFlag(4);
    }

    public boolean isPreloadAllowed() {
        return hasFlag(4);
    }

    public void showAd(Activity activity, int position) {
        showAd(activity, position, false);
    }

    public int getRefreshIndex() {
        return refreshIndex;
    }

    public boolean isRewardOrFullVideo() {
        // Uses the override only, without the resolver fallback, so it is false for a loader whose
        // override returns null.
        return getAdSourceType() == AdSourceType.REWARD_VIDEO || getAdSourceType() == AdSourceType.FULL_VIDEO;
    }

    public boolean isFullScreenRender() {
        return false;
    }

    public int getWeightValue() {
        return getWeight();
    }

    public double getLocalEcpm() {
        return localEcpm;
    }

    public BaseNativeAd<?> getNativeAd() {
        return nativeAd;
    }

    public BaseAdLoader getNextLoader() {
        return nextLoader;
    }

    public ParentAdLoader getParentLoader() {
        return parentLoader;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * 子类实现实际的广告加载
     */
    public abstract void loadSource();

    public int getAdPositionType() {
        return adPositionType;
    }

    public void reportFailure(int resultCode, String originMessage) {
        reportLoadFail(resultCode + "-" + originMessage);
    }

    public BannerRender wrapBanner(BannerRender bannerRender) {
        return bannerRender;
    }

    public BaseAdLoader getPreviousLoader() {
        return previousLoader;
    }

    public int getPriority() {
        return priority;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getRewardParams() {
        return buildVerifyParams(false);
    }

    public void incrementRefCount() {
        refCount++;
    }

    public AdSessionInfo getAdSessionInfo() {
        return adSessionInfo;
    }

    public void addMaskFlag(int flag) {
        maskFlags = flag | maskFlags;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserIdentity() {
        // Formats the SDK user id and the Android id as "userId:androidId".
        return String.format("%s:%s", AdSdkManager.getUserId(), DeviceInfoUtil.getAndroidId(application));
    }

    public final void addHandleFlag(int flag) {
        stateFlags = flag | stateFlags;
    }

    public AdEntity getRequestAd() {
        return requestAd;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setBidWon() {
        bidWon = true;
    }

    public String getSourceSessionId() {
        return sourceSessionId;
    }

    public AdReportData getReportParams() {
        return reportData;
    }

    public void onPostLoad() {
    }

    public void onBidData(JSONObject secondRankAd) {
    }

    public AdEntity getLoadedAd() {
        return loadedAd;
    }

    public void logThirdPartyFailure(String message) {
        Logger.errorIf(logTag, BaseAdLoader.class.getSimpleName() + " productADId\uff1a" + productAdId
                + "\uff0csceneAdId: " + sceneAdId + " positionId: " + positionId
                + " \u8c03\u7528\u7b2c\u4e09\u65b9\u63a5\u53e3\u5931\u8d25\uff1a" + message, logEnabled);
    }

    public void clearMaskFlag(int flag) {
        maskFlags = ~flag & maskFlags;
    }

    public final void clearFlag(int flag) {
        stateFlags = ~flag & stateFlags;
    }

    public void reportClickDefault(AdSessionInfo adSessionInfo) {
        reportClick(adSessionInfo, positionId, getAdSource().getSourceType());
    }

    public void showBanner(Activity activity) {
        showBanner(activity, false);
    }

    public int getWeight() {
        return weight;
    }

    public boolean isLoadStarted() {
        return loadCount > 0;
    }

    public void cancelTimeout() {
        // Removes every runnable and message posted through this loader's own handler, so both
        // timeouts are cancelled together; other loaders' handlers are not affected.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void reportShowDefault(AdSessionInfo adSessionInfo) {
        reportShow(adSessionInfo, positionId, getAdSource().getSourceType());
    }

    public synchronized boolean hasBidFlag(int flag) {
        // True only when every bit of `flag` is set: `hasBidFlag(5)` needs both bit 1 and bit 4.
        return (bidFlags & flag) == flag;
    }

    public boolean hasMaskFlag(int flag) {
        return (maskFlags & flag) == flag;
    }

    public void onLoadComplete() {
    }

    /**
     * 子类在展示时进行渲染
     */
    public abstract void renderAd(Activity activity);

    public final boolean hasFlag(int flag) {
        // Requires all bits of `flag`, like `hasBidFlag`, but on the cache-pool bits.
        return (stateFlags & flag) == flag;
    }

    public boolean isFromSharePool() {
        return hasFlag(16);
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public final void fillReportFromCurrent(AdReportData reportData) {
        fillReportData(reportData, getRequestAd());
    }

    public boolean isBidding() {
        return property == 5;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public boolean supportsS2s() {
        return false;
    }

    public void setLoadTimestamp(long loadTimestamp) {
        this.loadTimestamp = loadTimestamp;
    }

    public boolean isPreloaded() {
        return hasMaskFlag(2);
    }

    public boolean isPrefetched() {
        return hasMaskFlag(16);
    }

    public void setLoaderIndex(int loaderIndex) {
        this.loaderIndex = loaderIndex;
    }

    public AdContainer getAdContainer() {
        return adContainer;
    }

    public boolean isFallbackPool() {
        return hasFlag(32);
    }

    public boolean isFromCache() {
        return hasFlag(2);
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public boolean isReady() {
        ReadyState readyState = this.readyState;
        return readyState != null && readyState.ready;
    }

    public void setRefreshIndex(int refreshIndex) {
        this.refreshIndex = refreshIndex;
    }

    public AdSourceType getAdSourceType() {
        return null;
    }

    public boolean isBestEcpm() {
        return bestEcpm;
    }

    public boolean isOpenShare() {
        return openShare;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public boolean hasTransferShowed() {
        return hasTransferShow;
    }

    public void setLimitShowCount(boolean limitShowCount) {
        this.limitShowCount = limitShowCount;
    }

    public int getRefCount() {
        return refCount;
    }

    public boolean isHighValueCache() {
        return hasFlag(8);
    }

    public void setNextLoader(BaseAdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public long getLoadTimestamp() {
        return loadTimestamp;
    }

    public boolean isSecondPriceBid() {
        return property == 2;
    }

    public boolean isLocalEcpmUnset() {
        return localEcpm == -99.0;
    }

    public void setPreviousLoader(BaseAdLoader previousLoader) {
        this.previousLoader = previousLoader;
    }

    public boolean isBidWon() {
        return bidWon;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 包装接入方回调，在转发前处理上报与状态
     */
    public class CallbackProxy implements DetailedAdCallback {
        /**
         * Cleared by `recycle`, `destroy` and `clearCallback`; after that, events still update and
         * report the loader but are no longer passed to any caller.
         */
        public AdCallback delegate;

        public CallbackProxy(AdCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAdClicked() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onAdClicked");
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onAdClicked();
            }
            // After the caller is notified, install tracking starts and an already installed
            // advertised app is marked on the report before the click is reported.
            AppInstallTracker.start(AdSdkManager.getApplication());
            String packageName = BaseAdLoader.this.reportData.getAppPackageName();
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                BaseAdLoader.this.reportData.setAppInstalled(true);
            }
            BaseAdLoader.this.reportClickDefault(BaseAdLoader.this.adSessionInfo);
            EventDispatcher.getInstance().post(AdEventFactory.createClickEvent(BaseAdLoader.this.reportData));
        }

        @Override
        public void onAdShowed() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onAdShowed, "
                            + SystemClock.uptimeMillis() + ", ecpm=" + BaseAdLoader.this.getEcpm());
            // A repeat show event is dropped, so counters, limits and show reports are updated
            // only for the first one.
            if (BaseAdLoader.this.shown) {
                return;
            }
            // Show counts, interval and daily limits, and the play counter are all recorded before
            // the caller hears of the show.
            BaseAdLoader.this.statsData.setCheckSameResource(BaseAdLoader.this.reportData.getCheckSameResource());
            AdShowRecorder.getInstance().record(BaseAdLoader.this);
            BaseAdLoader.this.reportData.setShowCountOfType(
                    AdShowRecorder.getInstance().getShowCount(BaseAdLoader.this.adPositionType));
            BaseAdLoader.this.reportData.setTotalShowCountOfType(
                    AdShowRecorder.getInstance().getTotalShowCount(BaseAdLoader.this.adPositionType));
            AdShowIntervalLimiter.recordShow(BaseAdLoader.this);
            AdShowLimiter.getInstance().recordShow(BaseAdLoader.this.getSceneAdId(),
                    BaseAdLoader.this.getAdPositionType());
            AdPlayCounter.getInstance().onShow(BaseAdLoader.this);
            // The per-key show count is recorded only for loaders with a limited show count.
            if (BaseAdLoader.this.limitShowCount) {
                AdShowRecorder.getInstance().recordShowCount(BaseAdLoader.this.recordShowCountKey);
            } else {
                Logger.i("ygsdk_RECORD_AD_SHOW_COUNT",
                        "\u4eba\u7fa4ID-\u7269\u7406\u4f4d/\u865a\u62df\u4f4dID-\u4ee3\u7801\u4f4d\uff1a"
                                + BaseAdLoader.this.recordShowCountKey);
                Logger.i("ygsdk_RECORD_AD_SHOW_COUNT",
                        "\u6b64\u4ee3\u7801\u4f4d\u4e0d\u9650\u5236\u8bf7\u6c42\u6b21\u6570\uff0c\u4e0d\u8bb0\u5f55\u6b21\u6570");
            }
            BaseAdLoader.this.reportData.setShowTime(SystemClock.uptimeMillis());
            AdShowLogger.getInstance().log(BaseAdLoader.this.sourceSessionId,
                    BaseAdLoader.this.reportData);
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onAdShowed();
            }
            // The video state is reported only for reward and full-screen video loaders, after the
            // caller was notified.
            if (BaseAdLoader.this.isRewardOrFullVideo()) {
                BaseAdLoader.this.reportVideoState("\u5f00\u59cb\u64ad\u653e");
            }
            BaseAdLoader.this.reportShowDefault(BaseAdLoader.this.adSessionInfo);
            // Set last, so the checks above treat the whole first show as one event.
            BaseAdLoader.this.shown = true;
        }

        @Override
        public void onAdClosed() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onAdClosed");
            BaseAdLoader.this.isClosed = true;
            // The close report carries show counts keyed by this session id and is sent only with
            // a loaded ad.
            if (BaseAdLoader.this.loadedAd != null) {
                AdReportData reportValue = BaseAdLoader.this.getReportParams();
                reportValue.setShowCount(BaseAdLoader.this.loadedAd
                        .getShowCount(BaseAdLoader.this.sessionId));
                reportValue.setPoolShowCount(BaseAdLoader.this.loadedAd
                        .getPoolShowCount(BaseAdLoader.this.sessionId));
                AdStatsUtil.reportClose(BaseAdLoader.this.reportData);
            }
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onAdClosed();
            }
            AdCloseTracker closeTracker = AdCloseTracker.getInstance(AdSdkManager.getApplication());
            closeTracker.trackClose(BaseAdLoader.this.adSessionInfo, BaseAdLoader.this.getAdSource().getSourceType(),
                    BaseAdLoader.this.positionId, BaseAdLoader.this.adStyle,
                    BaseAdLoader.this.getAdExtraParams(), BaseAdLoader.this.getStatsParams());
            // Resources are released after the caller and close tracker have been told.
            BaseAdLoader.this.release();
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onSkippedVideo");
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onSkippedVideo();
            }
            // The skip state is reported whatever the ad type, unlike the other video states.
            BaseAdLoader.this.reportVideoState("\u8df3\u8fc7\u64ad\u653e");
        }

        @Override
        public void onStimulateSuccess() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onStimulateSuccess");
            // Marks the show as effective, which undoes the not-effective start for position type
            // 6.
            BaseAdLoader.this.statsData.setEffective(true);
            if (BaseAdLoader.this.loadedAd != null) {
                AdReportData reportValue = BaseAdLoader.this.getReportParams();
                reportValue.setShowCount(BaseAdLoader.this.loadedAd
                        .getShowCount(BaseAdLoader.this.sessionId));
                reportValue.setPoolShowCount(BaseAdLoader.this.loadedAd
                        .getPoolShowCount(BaseAdLoader.this.sessionId));
                AdStatsUtil.reportReward(BaseAdLoader.this.reportData);
            }
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onStimulateSuccess();
            }
        }

        @Override
        public void onVideoFinish() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onVideoFinish");
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onVideoFinish();
            }
            if (BaseAdLoader.this.isRewardOrFullVideo()) {
                BaseAdLoader.this.reportVideoState("\u64ad\u653e\u5b8c\u6210");
            }
        }

        @Override
        public void onAdShowFailed(AdError errorInfo) {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId
                            + " onAdShowFailed\uff0cerrorInfo\uff1a" + errorInfo.toString());
            AdCallback callback = delegate;
            // Only DetailedAdCallback delegates receive the error object; a plain AdCallback delegate is
            // not told here.
            if (callback instanceof DetailedAdCallback) {
                ((DetailedAdCallback) callback).onAdShowFailed(errorInfo);
            }
        }

        @Override
        public void onRewardFinish() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onRewardFinish");
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onRewardFinish();
            }
            if (BaseAdLoader.this.isRewardOrFullVideo()) {
                BaseAdLoader.this.reportVideoState("\u53d1\u653e\u5956\u52b1");
            }
        }

        @Override
        public void onAdFailed(String message) {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onAdFailed\uff0cmsg\uff1a"
                            + message);
            // A failure after a timeout is ignored. Otherwise the pending timeout is cancelled so
            // it can no longer fire, and the message is logged and forwarded.
            if (BaseAdLoader.this.timedOut) {
                return;
            }
            BaseAdLoader.this.cancelTimeout();
            BaseAdLoader.this.logThirdPartyFailure(message);
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onAdFailed(message);
            }
        }

        @Override
        public void onAdLoaded() {
            // The request number is copied onto the report only when the feature is on and a
            // number exists.
            if (AdSdkManager.isRequestNoEnabled() && !TextUtils.isEmpty(WindControlUtil.requestNo)) {
                BaseAdLoader.this.reportData.setRequestNo(WindControlUtil.requestNo);
            }
            if (WindControlUtil.isRepeatControlEnabled(BaseAdLoader.this.getAdSource().getSourceType(),
                    BaseAdLoader.this.getAdPositionType(), BaseAdLoader.this.priority == 0)) {
                // A repeated material turns the load into a failure before the timeout check, so
                // the ad never becomes loaded.
                if (checkRepeatMaterial()) {
                    failByRepeatMaterial(BaseAdLoader.this.reportData.getMaterialId(), 604,
                            "\u56e0\u8bf7\u6c42\u53f7\u91cd\u590d\u4e0d\u586b\u5145");
                    return;
                }
            } else {
                Logger.d("ygsdk_WIND_CONTROL",
                        new StringBuilder().append("\u670d\u52a1\u7aef\u672a\u5f00\u542f[")
                                .append(BaseAdLoader.this.getAdSource().getSourceType()).append("]\u8be5\u7c7b\u578b[")
                                .append(BaseAdLoader.this.adPositionType).append("]\u7684")
                                .append(BaseAdLoader.this.priority == 0 ? "Bid" : "\u7011\u5e03\u6d41")
                                .append("\u7d20\u6750\u91cd\u590d\u63a7\u5236").toString());
            }
            if (Logger.isLogEnabled()) {
                Logger.i(BaseAdLoader.this.logTag,
                        "\u5e7f\u544a\u4f4d\uff1a " + BaseAdLoader.this.sceneAdId + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                                + BaseAdLoader.this.positionId + " onAdLoaded");
                Logger.i(BaseAdLoader.this.logTag,
                        "RECORD:\u3010onAdLoaded\u3011sourceSessionId=" + BaseAdLoader.this.sourceSessionId
                                + ", ecpm=" + BaseAdLoader.this.getEcpm() + ", adPosType=" + BaseAdLoader.this.adPositionType
                                + ", adPosId=" + BaseAdLoader.this.sceneAdId + ", adPositionId="
                                + BaseAdLoader.this.positionId + ", sourceType="
                                + BaseAdLoader.this.adSource.getRealSourceType() + ", sessionId="
                                + BaseAdLoader.this.sessionId);
            }
            // A load that arrives after the timeout is only logged; state, reports and the parent
            // are left as the timeout set them.
            if (BaseAdLoader.this.timedOut) {
                if (Logger.isLogEnabled()) {
                    Logger.w(BaseAdLoader.this.logTag,
                            "\u5e7f\u544a\u4f4d\uff1a " + BaseAdLoader.this.sceneAdId + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                                    + BaseAdLoader.this.positionId + " \u5df2\u8d85\u65f6\uff0c\u4e0d\u518d\u5904\u7406");
                }
                return;
            }
            AdReporter.reportLoadResult(BaseAdLoader.this.sessionId, BaseAdLoader.this.positionId,
                    BaseAdLoader.this.getAdSource().getSourceType(), 200, "");
            // The timeout is cancelled before the loader is marked finished and loaded, so it
            // cannot fail a loader that has already succeeded.
            BaseAdLoader.this.cancelTimeout();
            BaseAdLoader.this.finished = true;
            BaseAdLoader.this.isLoaded = true;
            BaseAdLoader.this.onLoadComplete();
            BaseAdLoader.this.fillNativeInfo();
            long cur = SystemClock.uptimeMillis();
            BaseAdLoader.this.reportData.setFinishTime(cur);
            BaseAdLoader.this.reportData.setLoadEndTime(cur);
            // Bid statistics use the final ecpm on success and must be filled before the success
            // report goes out.
            BaseAdLoader.this.fixBidStatistics(true);
            BaseAdLoader.this.reportLoadSuccess();
            Logger.log(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.toString() + ",productADId\uff1a" + BaseAdLoader.this.productAdId
                            + "\uff0csceneAdId:" + BaseAdLoader.this.sceneAdId + ",positionId:"
                            + BaseAdLoader.this.positionId
                            + ",\u8c03\u7528\u7b2c\u4e09\u65b9\u63a5\u53e3\u6210\u529f\uff1a"
                            + BaseAdLoader.this.thirdPartyCost,
                    BaseAdLoader.this.logEnabled);
            // For s2s bidders, bit 32 is set and the failure bit 16 is cleared, the same as in
            // `onDataLoaded`.
            if (BaseAdLoader.this.isBidding() && BaseAdLoader.this.supportsS2s()) {
                BaseAdLoader.this.addMaskFlag(32);
                BaseAdLoader.this.clearMaskFlag(16);
            }
            AdExchange.exchangeAd(BaseAdLoader.this.context, BaseAdLoader.this.sessionId, BaseAdLoader.this,
                    BaseAdLoader.this.configItem);
            // The parent is told last, once every flag and report of this load is in place.
            if (BaseAdLoader.this.parentLoader != null) {
                BaseAdLoader.this.parentLoader.onAdLoadSuccess(BaseAdLoader.this);
            }
        }

        @Override
        public void onAdShowFailed() {
            Logger.i(BaseAdLoader.this.logTag,
                    BaseAdLoader.this.getAdSource().getSourceType() + "\u5e7f\u544a\u4f4d\uff1a" + BaseAdLoader.this.sceneAdId
                            + "\uff0c\u4ee3\u7801\u4f4d\uff1a" + BaseAdLoader.this.positionId + " onAdShowFailed");
            AdCallback callback = delegate;
            if (callback != null) {
                callback.onAdShowFailed();
            }
        }

        /**
         * 素材重复时按填充失败处理
         */
        public final void failByRepeatMaterial(String materialId, int code, String message) {
            Logger.e(BaseAdLoader.this.logTag,
                    "CSJLoader \u7d20\u6750\u91cd\u590d\u5f53\u4f5c\u586b\u5145\u5931\u8d25\u5904\u7406\uff0c\u7d20\u6750id : "
                            + materialId + ", code :" + code + ", msg: " + message);
            // The failure is reported first and then handed to `onLoadFailed`, which cancels the
            // timeout and informs the parent.
            BaseAdLoader.this.reportLoadFail(code + "-" + message);
            BaseAdLoader.this.onLoadFailed();
        }

        /**
         * 检查素材是否重复
         */
        public final boolean checkRepeatMaterial() {
            String materialId = BaseAdLoader.this.reportData.getMaterialId();
            // An empty material id is never treated as repeated.
            if (!TextUtils.isEmpty(materialId)) {
                Logger.d("ygsdk_WIND_CONTROL",
                        "\u5e7f\u544a\u4f4d\uff1a " + BaseAdLoader.this.sceneAdId + "\uff0c\u4ee3\u7801\u4f4d\uff1a"
                                + BaseAdLoader.this.positionId + " \u68c0\u67e5\u7d20\u6750\u91cd\u590d\u5ea6");
                if (WindControlUtil.isMaterialRepeated(BaseAdLoader.this.positionId, materialId)) {
                    Logger.w(BaseAdLoader.this.logTag,
                            "\u5f53\u524d\u5e7f\u544a\u4f4d[" + BaseAdLoader.this.positionId + "]\uff0c\u7d20\u6750id\uff1a"
                                    + materialId + ", \u68c0\u6d4b\u5230\u5df2\u91cd\u590d");
                    // A repeat sets bid flag 4 and marks the ad as already shown, which also sets
                    // bid flag 1, so a later `showAd` takes the already-shown path.
                    BaseAdLoader.this.addBidFlag(4);
                    BaseAdLoader.this.setHasTransferShow(true);
                    return true;
                }
                Logger.d("ygsdk_WIND_CONTROL", "\u7d20\u6750[" + materialId + "]\u6b63\u5e38\uff0c\u672a\u91cd\u590d");
            }
            return false;
        }

        public AdCallback getCallback() {
            return delegate;
        }
    }
}
