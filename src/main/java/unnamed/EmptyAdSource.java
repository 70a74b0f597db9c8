/*
 * Placeholder ad source of type "EMPTY" that does nothing on init, always reports ready, and
 * claims no video ads and no caching for any position type.
 */
package unnamed;

import android.content.Context;

public class EmptyAdSource extends AdSource {

    @Override
    public String getSourceType() {
        return "EMPTY";
    }

    @Override
    public void init(Context context, SdkParams initConfig) {

    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isVideoAd(int positionType) {
        return false;
    }

    @Override
    public boolean canCache(int positionType) {
        return false;
    }
}
