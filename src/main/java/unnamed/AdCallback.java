/*
 * Callbacks the host app gets over one ad's life: the load result, showing, clicks, closing,
 * skipped or finished video, and reward events.
 */
package unnamed;

/**
 * 接入方的广告回调
 */
public interface AdCallback {
    void onAdLoaded();

    void onAdFailed(String message);

    void onAdShowed();

    void onAdShowFailed();

    void onAdClicked();

    void onAdClosed();

    void onSkippedVideo();

    void onStimulateSuccess();

    void onVideoFinish();

    void onRewardFinish();
}
