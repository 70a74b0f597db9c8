/*
 * Builds the feed ad's view as a MeteorFeedAdView in createAdView and forwards resume, pause and
 * destroy to it. Until createAdView runs, those three calls do nothing. The ad info and the
 * interaction listener are fields kept by the base class.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 流星盘信息流广告：视图由 MeteorFeedAdView 按广告样式生成，随接入方的生命周期暂停与恢复
 */
public class FeedAdImpl extends BaseVideoAd<AdSourceContract, FeedAd> implements FeedAd {
    /**
     * Null until createAdView runs, and replaced by a new view object on each later call.
     */
    public MeteorFeedAdView adView;

    @Override
    public Class<?> getActivityClass() {
        return null;
    }

    @Override
    public JSONObject getExtraInfo() {
        return buildAdInfoJson();
    }

    @Override
    public View createAdView(Activity activity, ViewGroup parent) {
        adView = new MeteorFeedAdView(this);
        return adView.createView(activity, parent);
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        // The ad response held by the base class is returned as this ad's AdInfo.
        return adResponse;
    }

    @Override
    public AdInteractionListener getInteractionListener() {
        return extraListener;
    }
}
