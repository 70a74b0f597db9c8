/*
 * Provides the splash form of a meteor ad. getAdView builds a MeteorAdView with a five-second
 * countdown and a close action, and resume, pause and destroy forward to that view once it exists.
 * The close action destroys the view, detaches it from its parent and then reports onAdClosed to
 * extraListener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yao.guang.meteor.page.MeteorAdView;

import org.json.JSONObject;

/**
 * 流星盘开屏广告：视图带 5 秒倒计时，倒计时结束或跳过时关闭
 */
public class SplashAdImpl extends BaseVideoAd<VideoAdListener, MeteorSplashAd> implements MeteorSplashAd {
    public static final int COUNTDOWN_SECONDS = 5;

    public MeteorAdView adView;

    @Override
    public Class<?> getActivityClass() {
        return null;
    }

    @Override
    public JSONObject getExtraInfo() {
        return buildAdInfoJson();
    }

    @Override
    public View getAdView(Activity activity, ViewGroup container) {
        // Each call replaces adView. The close lambda reads the field when it runs, so it acts on
        // the view built most recently.
        adView = new MeteorAdView(activity, adResponse, getRequestId(), extraListener, COUNTDOWN_SECONDS, () -> {
            adView.destroy();
            // The view is detached only when its parent is a ViewGroup; an unattached view is
            // skipped.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            extraListener.onAdClosed();
        });
        return adView;
    }

    @Override
    public void resume() {
        // adView stays null until getAdView runs, so calling this earlier does nothing.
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
}
