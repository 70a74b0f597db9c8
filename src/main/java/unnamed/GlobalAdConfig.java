/*
 * Holds the global ad settings: show-interval items grouped by ad position type, and per-channel
 * concurrency counts.
 */
package unnamed;

import java.util.List;

/**
 * 服务端下发的全局广告配置
 */
public class GlobalAdConfig {
    public List<ShowIntervalGroup> showIntervalGroups;
    public ChannelConfig channelConfig;

    public static class ShowIntervalGroup {
        public String positionType;
        public List<ShowIntervalItem> items;
    }

    public static class ShowIntervalItem {
        public String sourceType;
        public boolean limitBidding;
        /**
         * Boxed, so it can be null when no interval is given, unlike the int concurrency fields.
         */
        public Integer intervalSeconds;
    }

    public static class ChannelConfig {
        public int csjConcurrency;
        public int gdtConcurrency;
        public int baiduConcurrency;
        public int kuaishouConcurrency;
        public int genericConcurrency;
    }
}
