/*
 * Declares a feed ad whose view the host creates with createAdView and places in its own
 * container, then drives through resume, pause and destroy.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流星盘信息流广告：其视图由接入方放进容器
 */
public interface FeedAd extends VideoAd<AdSourceContract> {
    View createAdView(Activity activity, ViewGroup parent);

    void resume();

    void pause();

    void destroy();

    AdInfo getAdInfo();

    /** 广告的请求 id */
    String getRequestId();

    AdInteractionListener getInteractionListener();
}
