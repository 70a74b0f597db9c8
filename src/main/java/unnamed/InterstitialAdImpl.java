/*
 * Interstitial ad that names MeteorAdActivity as the page it is shown in. Its extra info is the
 * ad-info JSON built by the base class.
 */
package unnamed;

import com.yao.guang.meteor.page.MeteorAdActivity;

import org.json.JSONObject;

/**
 * 流星盘插屏广告：在展示页中全屏展示
 */
public class InterstitialAdImpl extends BaseVideoAd<VideoAdListener, VideoAd<VideoAdListener>>
        implements VideoAd<VideoAdListener> {

    @Override
    public Class<?> getActivityClass() {
        return MeteorAdActivity.class;
    }

    @Override
    public JSONObject getExtraInfo() {
        return buildAdInfoJson();
    }
}
