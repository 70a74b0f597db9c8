package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of one meteor ad: it reads the ad's data, request id and interaction listener from the ad object and
 * follows the host's lifecycle.
 */
public abstract class BaseAdView {
    public final FeedAd ad;

    public BaseAdView(FeedAd ad) {
        this.ad = ad;
    }

    public abstract View createView(Context context, ViewGroup container);

    public AdInfo getAdInfo() {
        return ad.getAdInfo();
    }

    public String getRequestId() {
        return ad.getRequestId();
    }

    public AdInteractionListener getInteractionListener() {
        return ad.getInteractionListener();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
