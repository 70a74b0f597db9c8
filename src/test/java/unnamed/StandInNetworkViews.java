package unnamed;

import adnetwork.StandInNetwork;

/** Clicks the stand-in network's ad views as a user would. */
final class StandInNetworkViews {
    static void click(BaseAdLoader ad) {
        ((StandInNetwork.Loader) ad).adView.findViewWithTag("ad").performClick();
    }

    static void close(BaseAdLoader ad) {
        ((StandInNetwork.Loader) ad).adView.findViewWithTag("close").performClick();
    }
}
