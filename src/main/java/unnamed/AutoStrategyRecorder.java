/*
 * Builds strategy info for a bid, keyed by position type and source type, and remembers each key's
 * latest ecpm in a shared map.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动策略的竞价结果记录：每个广告位类型与平台最近一次的 ecpm
 */
public class AutoStrategyRecorder {
    public static final Map<String, Double> lastEcpm = new ConcurrentHashMap<>();

    public static class AutoStrategyInfo {
        public String name;
        public String defaultName;
        public String group;
        public double ecpm;
        public String tag;
        public String strategyId;
        public BidResponse.PriceRange priceRange;
    }

    public static AutoStrategyInfo build(String strategyId, String group, int adPosType, double ecpm, String sourceType) {
        // E.g. type 3 and source "x" give tag 3_x and default name auto_3_x.
        String key = adPosType + "_" + sourceType;
        AutoStrategyInfo info = new AutoStrategyInfo();
        info.strategyId = strategyId;
        info.group = group;
        info.name = strategyId;
        info.defaultName = "auto_" + key;
        info.tag = key;
        // put returns the previous value, so info carries the ecpm from the prior call for this
        // key, and the current one only on the first call; e.g. calls with 1.5, 2.0 and 3.0 yield
        // 1.5, 1.5 and 2.0.
        Double last = lastEcpm.put(key, ecpm);
        info.ecpm = last != null ? last : ecpm;
        return info;
    }
}
