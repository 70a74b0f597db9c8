/*
 * Provides the meteor ad source. init copies the product id into BidReporter as the app id and
 * marks the source ready; createLoader then builds a loader for each supported position type. The
 * version values come from the MeteorUtils constants.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 流星盘：SDK 自有的广告源（平台类型 "meteor"）。按广告位类型创建开屏、信息流、插屏与激励视频加载器
 */
public class MeteorSource extends AdSource {
    /**
     * Volatile because init sets it and isReady may be read on another thread. It stays false
     * until init runs.
     */
    public volatile boolean ready;

    @Override
    public String getSourceType() {
        return "meteor";
    }

    @Override
    public int getVersionCode() {
        return MeteorUtils.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return MeteorUtils.getVersionName();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /** 流星盘的应用 id 即产品 id */
    @Override
    public void init(Context context, SdkParams initConfig) {
        BidReporter.getInstance().appId = initConfig.getPrdId();
        ready = true;
    }

    @Override
    public boolean isVideoAd(int positionType) {
        // Only type 6, the type that gets a RewardVideoLoader, counts as video.
        return positionType == 6;
    }

    @Override
    public boolean canCache(int positionType) {
        return true;
    }

    @Override
    public BaseAdLoader createLoader(Context context, PositionConfigBean.PositionConfigItem item, AdCallback callback,
                                     AdContainer container, String sceneAdId) {
        // Types 1, 3, 4 and 6 each get their own loader class. Any other type yields null, so
        // callers must handle the case of no loader.
        switch (item.getAdPositionType()) {
            case 1:
                return new SplashAdLoader(context, this, item, callback, container, sceneAdId);
            case 3:
                return new MeteorFeedAd(context, this, item, callback, container, sceneAdId);
            case 4:
                return new MeteorAdLoader(context, this, item, callback, container, sceneAdId);
            case 6:
                return new RewardVideoLoader(context, this, item, callback, container, sceneAdId);
            default:
                return null;
        }
    }
}
