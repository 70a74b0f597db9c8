/*
 * Runs one ad position request. load() fetches the position config, builds waterfall layers from
 * the ad config by priority and a bidding group from the bid config, then starts loading. The
 * groups report back through onFilled or onNoFill because groupConfig makes this object their
 * loadCallback. Only the first of those calls reaches the listener. show() displays what
 * getLoader() picks, and destroy() moves unshown loaded ads from the request's temporary pool into
 * the normal cache pool before releasing the groups.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一次广告位请求：按广告位配置建竞价组与瀑布流分层，加载、回调并展示胜出的广告
 */
public class AdEntity implements ParentAdLoader.LoadCallback {
    public final Context context;
    public final String adPosId;
    public final AdContainer container;
    public final DetailedAdCallback listener;
    /**
     * Made once per request and stamped on every loader that createLoaders builds;
     * getWorkerSessionId and getShowInfo return it too.
     */
    public final String sessionId = AdStatsUtil.createSessionId();
    /**
     * A temporary pool for this request: getLoader reads its top ad under getTempKey, putTemp
     * moves ads into it, and destroy empties it.
     */
    public final TempAdPool poolGroup = new TempAdPool();
    /**
     * A concurrent set, so reportUnit sends each id only once even when called from several
     * threads.
     */
    public final Set<String> reportedUnits = ConcurrentHashMap.newKeySet();
    /**
     * Null until load(bean) runs; groupConfig reads it, and destroy caches nothing while it is
     * null.
     */
    public PositionConfigBean config;
    public String vAdPosId;
    /** 竞价组（有竞价代码位时）或第一个瀑布流分层 */
    public ParentAdLoader entryGroup;
    /**
     * Head of the waterfall, with the next layers reached through nextLayer; null when the ad
     * config yields no loader.
     */
    public ParentAdLoader firstLayer;
    /**
     * The last ad handed to showAd; destroy keeps it out of the normal pool.
     */
    public BaseAdLoader shownLoader;
    /** 本次请求的广告在临时池中被替换时，替换它的广告 */
    public BaseAdLoader replacement;
    /** 预加载请求：填充的广告放入该缓存池 */
    public AdPool preloadPool;
    public Map<String, Object> extraParams;
    /**
     * Counts requestUnitLoad calls; reportUnit sends the count as it stands at each id's first
     * report.
     */
    public int unitLoadCount;
    public int showCount;
    public int poolShowCount;
    /**
     * Set by whichever of onFilled or onNoFill runs first, so the listener hears at most one load
     * result.
     */
    public boolean resultDelivered;

    public AdEntity(Context context, String adPosId, AdContainer container, DetailedAdCallback listener) {
        this.context = context;
        this.adPosId = adPosId;
        this.container = container;
        this.listener = listener;
    }

    /**
     * 取广告位配置（未取过时向配置服务请求）并开始加载；无配置时回调失败
     */
    public void load() {
        PositionConfigBean bean = AdSdkManager.getPositionConfig(adPosId);
        if (bean == null) {
            // With no stored config, this method is passed as the callback, so it runs again when
            // the request returns and then loads, or asks again if there is still no config.
            AdSdkManager.requestPositionConfig(adPosId, this::load);
        } else {
            load(bean);
        }
    }

    private void load(PositionConfigBean bean) {
        if (bean == null) {
            onNoFill("广告位[" + adPosId + "]无配置");
            return;
        }
        config = bean;
        vAdPosId = bean.getVAdPosId();
        // One start time is shared by every loader of this request, so all their timings start
        // from the same point.
        long start = SystemClock.uptimeMillis();
        AdSessionInfo sessionInfo = new AdSessionInfo(sessionId, adPosId);
        // 瀑布流：按优先级分层，层内按权重排序
        TreeMap<Integer, List<BaseAdLoader>> layers = new TreeMap<>();
        for (BaseAdLoader loader : createLoaders(bean.getAdConfig(), sessionInfo, start)) {
            layers.computeIfAbsent(loader.getPriority(), k -> new ArrayList<>()).add(loader);
        }
        ParentAdLoader previous = null;
        int index = 0;
        for (List<BaseAdLoader> loaders : layers.values()) {
            index++;
            // The empty anonymous body lets the abstract class be built. Names run "分层1", "分层2"
            // and so on, and layerIndex starts at 1, leaving 0 for the bidding group.
            AbstractAdLoader layer = new AbstractAdLoader(groupConfig("分层" + index, index, bean.layerTimeout)) {
            };
            // Ascending order, so within a layer the loader with the smaller weight value is added
            // first.
            loaders.sort(Comparator.comparingInt(BaseAdLoader::getWeightValue));
            for (BaseAdLoader loader : loaders) {
                layer.addAdLoader(loader);
            }
            // Links the layers into a chain in priority order; the first one built becomes
            // firstLayer.
            if (previous == null) {
                firstLayer = layer;
            } else {
                previous.nextLayer = layer;
            }
            previous = layer;
        }
        // Bid loaders get their own indices, starting again at 0, because createLoaders numbers
        // each list separately.
        List<BaseAdLoader> bidders = createLoaders(bean.getBidConfigs(), sessionInfo, start);
        if (!bidders.isEmpty()) {
            CompareAdGroup group = new CompareAdGroup(groupConfig("竞价组", 0, bean.bidTimeout)) {
                @Override
                public void bindAdLoader(BaseAdLoader winner, BaseAdLoader compared) {
                    // When the group compares two loaders, the winner keeps the other as its
                    // previous loader; a null or identical comparison links nothing.
                    if (compared != null && compared != winner) {
                        winner.setPreviousLoader(compared);
                    }
                }
            };
            for (BaseAdLoader bidder : bidders) {
                group.addAdLoader(bidder);
            }
            group.setStrategy(new BiddingStrategy(group));
            // The waterfall follows the bidding group, and each layer gets the group as an
            // observer, so every layer's results reach it.
            group.setNextGroup(firstLayer);
            for (ParentAdLoader layer = firstLayer; layer != null; layer = layer.getNext()) {
                layer.addObserver(group);
            }
            entryGroup = group;
            // Bidders are started before the first layer, which is started just below.
            group.startLoadAll();
        } else {
            entryGroup = firstLayer;
        }
        // With layers present, the first layer starts. With no layers and no bidders, the request
        // fails. With only bidders, for example two bid loaders and an empty ad config, the group
        // gets a null compare result because no waterfall ad can be compared.
        if (firstLayer != null) {
            firstLayer.startLoadAll();
        } else if (entryGroup == null) {
            onNoFill("广告位[" + adPosId + "]无可用的代码位");
        } else {
            ((CompareAdGroup) entryGroup).onCompareResult(null);
        }
    }

    /**
     * Needs config assigned first, since it reads fillCount and parallelBidding; load(bean) sets
     * config before building any group. Names look like adPosId plus "-分层2".
     */
    private LoaderConfig groupConfig(String name, int layerIndex, long timeout) {
        LoaderConfig groupConfig = new LoaderConfig();
        groupConfig.entity = this;
        groupConfig.loadCallback = this;
        groupConfig.name = adPosId + "-" + name;
        groupConfig.layerIndex = layerIndex;
        groupConfig.timeoutMillis = timeout;
        groupConfig.requiredFillCount = config.fillCount;
        groupConfig.parallelEnabled = config.parallelBidding;
        return groupConfig;
    }

    /**
     * Items whose platform the factory can't build are logged and skipped, and the rest get
     * indices 0, 1, 2… in list order. A position type with no setting yields limit 0, so the
     * loader keeps its own cache time.
     */
    private List<BaseAdLoader> createLoaders(List<PositionConfigBean.PositionConfigItem> items,
                                             AdSessionInfo sessionInfo, long start) {
        List<BaseAdLoader> loaders = new ArrayList<>();
        if (items == null) {
            return loaders;
        }
        for (PositionConfigBean.PositionConfigItem item : items) {
            int limit = AdFeatureSwitches.getInstance().getPositionConfig(item.getAdPositionType()).limit;
            BaseAdLoader loader = AdLoaderFactory.create(sessionId, context, item.copy(), listener, container, sessionInfo,
                    start, adPosId, null, limit);
            if (loader == null) {
                log("代码位[" + item.getAdId() + "]的平台[" + item.getAdPlatform() + "]未接入");
                continue;
            }
            loader.setLoaderIndex(loaders.size());
            loader.fillConfigReport(config);
            loaders.add(loader);
        }
        return loaders;
    }

    /** 当前可展示的广告；被替换（待出池）时取本次请求临时池中的替换广告 */
    public BaseAdLoader getLoader() {
        BaseAdLoader current = entryGroup != null ? entryGroup.getAd(true) : null;
        // When the group's current ad has bid flag 16, the replacement field is used first, then
        // the temporary pool's top ad under getTempKey; the current ad is returned only if both
        // are null.
        if (current != null && current.hasBidFlag(16)) {
            BaseAdLoader next = replacement != null ? replacement : poolGroup.getTopAdLoaders(getTempKey(), null, false)[0];
            return next != null ? next : current;
        }
        return current;
    }

    @Override
    public void onFilled() {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        // The preload move, MeteorEcpmFixer and correctPrice all run before onAdLoaded, so the
        // listener is told only after the price work is done; MeteorEcpmFixer is called even when
        // loader is null.
        BaseAdLoader loader = getLoader();
        if (preloadPool != null && loader != null) {
            // Moved, not copied, as ParentAdLoader.addToPool does: an exchange then finds the ad
            // in one pool and puts its replacement there.
            poolGroup.remove(loader);
            preloadPool.put(adPosId, loader);
        }
        MeteorEcpmFixer.fixMeteorEcpm(this, loader);
        if (loader != null && loader.isPriceFixable()) {
            loader.correctPrice();
        }
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onNoFill(String message) {
        // Also called directly by load(bean) when there is no config or no usable loader; the same
        // single-result guard applies.
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }

    /**
     * 展示当前的广告；缓存的广告先转交给本次请求
     */
    public void show(Activity activity) {
        BaseAdLoader loader = getLoader();
        // With nothing to show, the listener gets error 503 and neither counter changes.
        if (loader == null) {
            notifyShowError(new AdError(503, "该广告位没有可展示的广告"));
            return;
        }
        // A cached ad is first handed this request's entity, container, session id and listener
        // before it is shown; poolShowCount counts only these, while showCount counts every show.
        if (loader.isFromCache()) {
            loader.transferToEntry(activity, this, container, sessionId, listener);
            poolShowCount++;
        }
        showCount++;
        shownLoader = loader;
        loader.showAd(activity, -1);
    }

    public void notifyShowError(AdError error) {
        if (listener != null) {
            listener.onAdShowFailed(error);
        }
    }

    /**
     * 结束请求：未展示的已加载广告进入普通缓存池
     */
    public void destroy() {
        // An ad is cached only if it isn't the one shown, hasn't been shown through a transfer,
        // can be cached, and the position config has caching on. The temporary pool is then
        // emptied whatever was cached.
        for (SortedSet<AdCandidate> bucket : poolGroup.getBuckets()) {
            for (AdCandidate candidate : bucket) {
                BaseAdLoader loader = candidate.ad;
                if (loader != shownLoader && !loader.hasTransferShowed() && loader.canCache()
                        && config != null && config.isEnableCache()) {
                    AdPoolManager.getNormalPool().put(getNormalKey(), loader);
                }
            }
        }
        poolGroup.buckets.clear();
        if (entryGroup != null) {
            entryGroup.release();
        }
    }

    public void log(String message) {
        Logger.d(getLogTag(), message);
    }

    public void notifyResult(String key) {
        Logger.d(getLogTag(), "分组[" + key + "]结果更新，当前广告：" + (entryGroup != null ? entryGroup.findCurrentLoader() : null));
    }

    // ========== Unit 上报 ==========

    public void requestUnitLoad(String id) {
        unitLoadCount++;
    }

    public void reportUnit(String id) {
        // add returns false for an id already present, so each id is reported once per entity. A
        // failing JSON put is swallowed and the report still goes out with the fields set before
        // it.
        if (reportedUnits.add(id)) {
            org.json.JSONObject properties = new org.json.JSONObject();
            try {
                properties.put("session_id", id).put("ad_pos_id", adPosId).put("load_count", unitLoadCount);
            } catch (Exception ignored) {
            }
            AdStatsUtil.getInstance().report("ad_unit_request", properties);
        }
    }

    public ParentAdLoader getHead() {
        return firstLayer;
    }

    // ========== 缓存池的键 ==========

    public String getNormalKey() {
        return adPosId;
    }

    public String getSharedKey() {
        // Falls back to adPosId when vAdPosId is null or empty, so shared-pool lookups always have
        // a key.
        return vAdPosId != null && !vAdPosId.isEmpty() ? vAdPosId : adPosId;
    }

    public String getHighPriceKey() {
        return adPosId;
    }

    public String getFallbackKey() {
        return adPosId;
    }

    public String getTempKey() {
        return adPosId;
    }

    public String getCacheKey() {
        return adPosId;
    }

    public String getSharedPoolParam() {
        return vAdPosId;
    }

    public TempAdPool getPoolGroup() {
        return poolGroup;
    }

    public void putTemp(String key, BaseAdLoader loader) {
        // Removing first keeps an ad that is already in the temporary pool under another key from
        // being held twice.
        poolGroup.remove(loader);
        poolGroup.put(key, loader);
    }

    // ========== 请求信息 ==========

    public String getAdPosId() {
        return adPosId;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getWorkerSessionId() {
        return sessionId;
    }

    public String getLogTag() {
        return "ygsdk_AD_" + adPosId;
    }

    public ParentAdLoader getParentLoader() {
        return entryGroup;
    }

    public AdContainer getContainer() {
        return container;
    }

    public BaseAdLoader getCachedLoader() {
        return shownLoader;
    }

    public boolean isFromCache() {
        // Looks at the group's current ad, not shownLoader as getCacheState does, so the two can
        // disagree after a show.
        BaseAdLoader current = entryGroup != null ? entryGroup.findCurrentLoader() : null;
        return current != null && current.isFromCache();
    }

    public int getShowCount(String sessionId) {
        return showCount;
    }

    public int getPoolShowCount(String sessionId) {
        return poolShowCount;
    }

    public int getCacheState(String sessionId) {
        // 1 when the shown ad came from a cache pool, otherwise 0, which includes before any show.
        return shownLoader != null && shownLoader.isFromCache() ? 1 : 0;
    }

    public String getSourceInfo() {
        return adPosId + "/" + sessionId;
    }

    public Double getReportEcpm(String sdkRequestedEcpm) {
        // "12.5" gives 12.5, while null or text like "abc" gives null instead of throwing.
        try {
            return sdkRequestedEcpm != null ? Double.valueOf(sdkRequestedEcpm) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public String getShowInfo() {
        return sessionId;
    }

    // 投放类型：本 SDK 的请求均为普通投放，无高价门槛
    public boolean isHighPrice() { return false; }
    public boolean isFallback() { return false; }
    public boolean isHighPriceBidding() { return false; }
    public Double getThreshold() { return null; }
    public boolean isAggregation() { return false; }
    public boolean isOwnAd() { return false; }
    public boolean isOwnSelfRender() { return false; }
    public boolean isSecondPriceBid() { return false; }
    public boolean isPartnerRender() { return false; }
    public boolean isOwnRender() { return false; }
    public boolean isDefault() { return false; }

    /**
     * 在已有请求上补充数据
     */
    public static class Builder {
        public final AdEntity entity;

        public Builder(AdEntity entity) {
            this.entity = entity;
        }

        /** 记录自动策略，随后的上报带上它 */
        public Builder applyAutoStrategy(AutoStrategyRecorder.AutoStrategyInfo info) {
            // Creates extraParams as a concurrent map on first use and writes the ecpm under
            // auto_strategy_ecpm, replacing any earlier value; a null entity or info changes
            // nothing.
            if (entity != null && info != null) {
                if (entity.extraParams == null) {
                    entity.extraParams = new ConcurrentHashMap<>();
                }
                entity.extraParams.put("auto_strategy_ecpm", info.ecpm);
            }
            return this;
        }

        public AdEntity build() {
            return entity;
        }
    }
}
