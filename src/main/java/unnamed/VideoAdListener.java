/*
 * Interaction callbacks for an ad. The four video events have empty defaults, so an implementer
 * must supply only the show-fail, shown, click and close methods.
 */
package unnamed;

/**
 * 广告的交互回调
 */
public interface VideoAdListener {
    default void onVideoStart() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError(int code, String message) {
    }

    default void onVideoSkipped() {
    }

    void onAdShowFail(int code, String message);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
