/*
 * Throttles ad displays per code position. recordShow stamps each show with
 * SystemClock.elapsedRealtime under the loader's position id, and isIntervalLimited compares the
 * time since then with a minimum gap in seconds. The gap comes from intervalConfigs, which
 * parseConfig rebuilds from the global config as a two-level map: position type, then source type,
 * then item. Both maps are static and shared by every loader, so parseConfig must run before any
 * limit can be found; until then every lookup returns null.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class AdShowIntervalLimiter {
    /**
     * Keyed by position id, not by position type, so each code position keeps its own last-show
     * time.
     */
    public static final Map<String, Long> lastShowTimes = new HashMap<>();
    /**
     * The outer key is the position type as a string and the inner key is the source type.
     */
    public static final Map<String, Map<String, GlobalAdConfig.ShowIntervalItem>> intervalConfigs = new HashMap<>();

    /**
     * Walks the two maps and returns null on a miss at either level, or when the item's
     * limitBidding is false and the loader bids; otherwise it returns the configured seconds.
     */
    public static Integer getIntervalLimit(BaseAdLoader loader, boolean isLog) {
        if (isConfigEmpty()) {
            if (isLog) {
                Logger.d("ygsdk_AD_LOADER_INTERCEPT", "服务器[未]配置任何展示间隔限制，当前广告位：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId());
            }
            return null;
        }

        // Converted to a string to match the group keys read from the config.
        String adPositionType = String.valueOf(loader.getAdPositionType());
        String sourceType = loader.getAdSource().getSourceType();
        boolean isBidding = loader.isBidding() || loader.isSecondPriceBid();

        Map<String, GlobalAdConfig.ShowIntervalItem> configMap = intervalConfigs.get(adPositionType);
        if (configMap == null || configMap.size() == 0) {
            if (isLog) {
                Logger.d("ygsdk_AD_LOADER_INTERCEPT", "服务器[未]配置大类型：" + adPositionType + "，的相关展示间隔限制，当前广告位：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId());
            }
            return null;
        }

        GlobalAdConfig.ShowIntervalItem config = configMap.get(sourceType);
        if (config == null) {
            if (isLog) {
                Logger.d("ygsdk_AD_LOADER_INTERCEPT", "服务器[未]配置类型：" + adPositionType + ", 平台：" + sourceType + "，的相关展示间隔限制，当前广告位：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId());
            }
            return null;
        }

        if (!config.limitBidding && isBidding) {// 配置不限制Bidding时，竞价广告不受展示间隔限制
            if (isLog) {
                Logger.d("ygsdk_AD_LOADER_INTERCEPT", "服务器配置类型：" + adPositionType + ", 平台：" + sourceType + "，为不限制Bidding, 当前广告位：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId());
            }
            return null;
        }

        if (isLog) {
            Logger.d("ygsdk_AD_LOADER_INTERCEPT", "服务器配置类型：" + adPositionType + ", 平台：" + sourceType + "，的展示间隔限制为[" + config.intervalSeconds + "]秒，当前广告位：" + loader.getSceneAdId());
        }

        return config.intervalSeconds;
    }

    public static void parseConfig(GlobalAdConfig adConfig) {
        Logger.d("ygsdk_AD_LOADER_INTERCEPT", "初始化广告展示时间限制-全局配置");
        // Cleared first so that groups dropped from a newer config stop applying.
        intervalConfigs.clear();
        if (adConfig != null && adConfig.showIntervalGroups != null) {
            for (GlobalAdConfig.ShowIntervalGroup group : adConfig.showIntervalGroups) {
                Map<String, GlobalAdConfig.ShowIntervalItem> itemMap = new HashMap<>();
                for (GlobalAdConfig.ShowIntervalItem item : group.items) {
                    // A later item with the same source type replaces the earlier one, and a
                    // repeated position type replaces the whole group map.
                    itemMap.put(item.sourceType, item);
                }
                Logger.d("ygsdk_AD_LOADER_INTERCEPT", "解析广告展示时间限制，大类型：" + group.positionType);
                intervalConfigs.put(group.positionType, itemMap);
            }
        }
    }

    /**
     * 是否触发时间间隔限制
     */
    public static boolean isIntervalLimited(BaseAdLoader loader) {
        // A position that was never shown is never limited, whatever the config says.
        Long lastShowTime = lastShowTimes.get(loader.getPositionId());
        if (lastShowTime == null) {
            Logger.d("ygsdk_AD_LOADER_INTERCEPT", "检查当前广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + ", 大类型：" + loader.getAdPositionType() + ", 首次展示该物理位广告, 是否触发限制：" + false);
            return false;
        }

        Integer intervalLimit = getIntervalLimit(loader, true);
        // Example: a 30 second limit gives 30000 ms, and a show 20000 ms ago gives 20000 <= 30000,
        // so the ad is limited. With no limit the threshold is 0, so only a gap of 0 ms counts.
        long showLimit = (intervalLimit != null ? intervalLimit : 0) * 1000L;
        long currentSpace = SystemClock.elapsedRealtime() - lastShowTime;

        boolean isLimited = currentSpace <= showLimit;
        Logger.d("ygsdk_AD_LOADER_INTERCEPT", "检查当前广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + ", 大类型：" + loader.getAdPositionType() + ", 当前展示时间间隔：" + currentSpace + "ms，服务器配置最小展示间隔：" + showLimit + "ms, 是否触发限制：" + isLimited);
        return isLimited;
    }

    /**
     * 记录曝光时间
     */
    public static void recordShow(BaseAdLoader loader) {
        String positionId = loader.getPositionId();
        // Overwrites the previous stamp. elapsedRealtime is monotonic, so changes to the wall
        // clock do not distort the gaps.
        lastShowTimes.put(positionId, SystemClock.elapsedRealtime());
    }

    public static boolean isConfigEmpty() {
        return intervalConfigs.size() == 0;
    }

    /**
     * Uses the same lookup chain as getIntervalLimit, but without logging.
     */
    public static boolean hasIntervalLimit(BaseAdLoader loader) {
        return getIntervalLimit(loader, false) != null;
    }
}
