/*
 * A splash ad whose view the host builds with getAdView and then drives through resume, pause and
 * destroy.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流星盘开屏广告：其视图由接入方放进容器
 */
public interface MeteorSplashAd extends VideoAd<VideoAdListener> {
    View getAdView(Activity activity, ViewGroup container);

    void resume();

    void pause();

    void destroy();
}
