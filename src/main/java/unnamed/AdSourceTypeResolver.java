/*
 * Maps a loader's type flags to an AdSourceType. Splash, feed, video and interaction are checked
 * in that order, the first true flag wins, and OTHER is returned when none is set.
 */
package unnamed;

import com.yao.guang.adcore.global.AdSourceType;

/**
 * 未重写 getAdSourceType 的加载器按其类型标记推断展示类型
 */
public class AdSourceTypeResolver {

    public static AdSourceType resolve(BaseAdLoader loader) {
        if (loader.isSplashAd()) {
            return AdSourceType.SPLASH;
        }
        if (loader.isFeedAd()) {
            return AdSourceType.FEED;
        }
        // Any video ad maps to REWARD_VIDEO.
        if (loader.isVideoAd()) {
            return AdSourceType.REWARD_VIDEO;
        }
        if (loader.isInteraction()) {
            return AdSourceType.INTERACTION;
        }
        return AdSourceType.OTHER;
    }
}
