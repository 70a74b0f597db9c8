/*
 * Native ad contract extending VideoAd: read accessors for the creative's text, image URLs, media
 * view and extras, plus calls to register the ad's views, record an impression, pause and destroy.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface NativeAd extends VideoAd<AdSourceContract> {

    int getAdType();

    String getTitle();

    String getDescription();

    String getIconUrl();

    List<String> getImageUrls();

    int getVideoDuration();

    View getMediaView();

    String getCallToAction();

    String getSource();

    Map<String, Object> getExtras();

    /**
     * Click, creative and close views are passed as separate lists, along with the AdSourceContract.
     */
    void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> closeViews, AdSourceContract adListener);

    void recordImpression();

    void destroy();

    void pause();
}
