/*
 * A process-wide holder of server-sent switches: a public static instance with public fields, read
 * through the accessors here. Until assigned, the booleans are false, the numbers 0,
 * sharePreloadEcpm and fallbackAdPosId null, and the sets and maps empty, so every lookup misses.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 服务端下发的功能开关（未下发时均为关闭）
 */
public class AdFeatureSwitches {
    /**
     * Public and not final, so the whole instance can be replaced; the static accessors always
     * read whichever instance is current.
     */
    public static AdFeatureSwitches instance = new AdFeatureSwitches();

    /** 广告替换 */
    public boolean enabled;
    public int gdtBidMode;
    /** 上报请求号 */
    public boolean requestNoEnabled;
    public Set<String> c2sSourceTypes = new HashSet<>();
    public Double sharePreloadEcpm;
    public boolean sharedPoolEnabled;
    public boolean highValuePoolEnabled;
    public boolean fallbackPoolEnabled;
    /** 兜底广告池预加载的广告位 */
    public String fallbackAdPosId;
    /** 代码位 -> 前端策略拦截码 */
    public Map<String, Integer> interceptCodes = new HashMap<>();
    /** "平台_广告位类型"，开启素材重复控制 */
    public Set<String> repeatControlTypes = new HashSet<>();
    /** 广告位类型 -> 该类型的缓存设置 */
    public Map<Integer, PositionTypeConfig> positionConfigs = new HashMap<>();

    public static class PositionTypeConfig {
        /** 缓存秒数 */
        public int limit;
    }

    public static AdFeatureSwitches getInstance() {
        return instance;
    }

    public static boolean isSharedPoolEnabled() {
        return instance.sharedPoolEnabled;
    }

    public static Double getSharePreloadEcpm() {
        return instance.sharePreloadEcpm;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getGdtBidMode() {
        return gdtBidMode;
    }

    public boolean isC2sEnabled(String sourceType) {
        return c2sSourceTypes.contains(sourceType);
    }

    /**
     * An unknown type gets a new default with limit 0 instead of null, so callers such as
     * AdEntity.createLoaders need no null check.
     */
    public PositionTypeConfig getPositionConfig(int adPositionType) {
        PositionTypeConfig config = positionConfigs.get(adPositionType);
        return config != null ? config : new PositionTypeConfig();
    }
}
