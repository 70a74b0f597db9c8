/*
 * Maps an ad loader's source type to a channel and builds each channel only the first time it is
 * asked for. Each known source type gets its own cached channel, and any other type shares one
 * generic channel. The builders differ only in which concurrency field they read from the global
 * channel config. They fall back to a concurrency of 1 when that config is not loaded. Every later
 * call for the same source type returns the same instance.
 */
package unnamed;

public class AdChannelSelector {

    /**
     * Each field is null until its source type is first requested, then keeps the built channel
     * for reuse.
     */
    public AdChannel csjChannel, gdtChannel, baiduChannel,kuaishouChannel,genericChannel;

    public  AdChannel getChannel(BaseAdLoader adLoader) {
        // Matching is exact and case-sensitive: "baidu" must be lowercase while "CSJ" and "GDT"
        // are uppercase. A null source type matches none of the branches.
        String adnName = adLoader.getAdSource().getSourceType();
        if ("CSJ".equals(adnName)) {
            if (csjChannel == null) {
                csjChannel = new CsjChannelBuilder().build(adnName);
            }
            return csjChannel;
        } else if ("GDT".equals(adnName)) {
            if (gdtChannel == null) {
                gdtChannel = new GdtChannelBuilder().build(adnName);
            }
            return gdtChannel;
        }else if ("KuaiShou".equals(adnName)) {
            if (kuaishouChannel == null) {
                kuaishouChannel = new KuaiShouChannelBuilder().build(adnName);
            }
            return kuaishouChannel;
        }  else if ("baidu".equals(adnName)) {
            if (baiduChannel == null) {
                baiduChannel = new BaiduChannelBuilder().build(adnName);
            }
            return baiduChannel;
        }
        // Any unmatched type, including null, lands here and shares one channel. That channel is
        // named with the fixed string, not with adnName.
        if (genericChannel == null) {
            genericChannel = new GenericChannelBuilder().build("通用通道");
        }
        return genericChannel;
    }

    public static final class KuaiShouChannelBuilder extends ChannelBuilder {
        @Override
        public int getConcurrency(String adnName) {
            GlobalAdConfig.ChannelConfig config = getConfig();
            // With no loaded config the channel gets a concurrency of 1; otherwise the configured
            // field is passed to the channel as is.
            return config != null ? config.kuaishouConcurrency:1;
        }
    }

    public static final class GenericChannelBuilder extends ChannelBuilder {
        @Override
        public int getConcurrency(String adnName) {
            GlobalAdConfig.ChannelConfig config = getConfig();
            return config != null ? config.genericConcurrency:1;
        }
    }

    public static final class BaiduChannelBuilder extends ChannelBuilder {
        @Override
        public int getConcurrency(String adnName) {
            GlobalAdConfig.ChannelConfig config = getConfig();
            return config != null ? config.baiduConcurrency:1;
        }
    }

    public static final class GdtChannelBuilder extends ChannelBuilder {
        @Override
        public int getConcurrency(String adnName) {
            GlobalAdConfig.ChannelConfig config = getConfig();
            return config != null ? config.gdtConcurrency:1;
        }
    }

    public static final class CsjChannelBuilder extends ChannelBuilder {
        @Override
        public int getConcurrency(String adnName) {
            GlobalAdConfig.ChannelConfig config = getConfig();
            return config != null ? config.csjConcurrency:1;
        }


    }

    public static abstract class ChannelBuilder implements ChannelFactory{

        /**
         * Returns null when either the global config or its channelConfig section is absent, and
         * each subclass maps null to a concurrency of 1.
         */
        public GlobalAdConfig.ChannelConfig getConfig (){
            GlobalAdConfig adConfig = AdSdkManager.getAdConfig();
            if (adConfig != null && adConfig.channelConfig != null) {
                return adConfig.channelConfig;
            }
            return null;
        }

        /**
         * Creates a new channel on every call, so reuse depends entirely on the selector's cached
         * fields.
         */
        public AdChannel build(String adnName) {
            AdChannel channel = new AdChannelImpl(adnName);
            int concurrency = getConcurrency(adnName);
            channel.setConcurrency(concurrency);

            Logger.d("ygsdk_AD_LOAD", "构建[" + adnName + "]通道，并发数：" + concurrency);
            return channel;
        }
    }
}
