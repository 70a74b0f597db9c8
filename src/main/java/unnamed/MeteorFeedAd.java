/*
 * Loads a feed ad through BidReporter, keeps it in feedAd, and later renders it into the ad
 * container while relaying its playback and display events to the listener callback. loadAd must
 * deliver an ad before renderAd can show anything; until then feedAd is null and rendering reports
 * a show failure. applyReplacement can swap in a different feed ad, and the lifecycle methods pass
 * resume, pause and destroy on to whichever ad is stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * 陨石的信息流广告
 */
public class MeteorFeedAd extends BaseMeteorAd {

    public FeedAd feedAd;

    public MeteorFeedAd(Context context, AdSource positionSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdCallback listener, AdContainer container, String sceneAdId) {
        super(context, positionSource, positionConfigItem, listener, container, sceneAdId);
    }

    @Override
    public void renderAd(Activity activity) {
        // All four must be present: a feed ad, an activity, a container holder and its view group;
        // if any is missing, the listener gets onAdShowFailed without a code.
        if (feedAd != null && activity != null && adContainer != null && adContainer.getContainer() != null) {
            // Events from the feed ad reach the callback through this listener, which is attached
            // before the view is created and added to the container.
            feedAd.setListener(new AdSourceContract() {
                @Override
                public void onVideoStart() {
                    Logger.info(logTag, "MeteorLoader1 onVideoStart, sceneAdId:" + sceneAdId + ",position:" + positionId);
                }

                @Override
                public void onVideoComplete() {
                    Logger.info(logTag, "MeteorLoader1 onVideoComplete, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    if (callback != null) callback.onVideoFinish();
                }

                @Override
                public void onAdShowFail(int code, String massage) {
                    Logger.info(logTag, "MeteorLoader1 onAdShowFail, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    // The failure text joins code and message with a dash, e.g. code 3 and message
                    // "timeout" give "3-timeout".
                    reportShowFailed("" + code + "-" + massage);
                    if (callback != null) {
                        // Only DetailedAdCallback callbacks receive the code and message; other
                        // callbacks get the plain failure callback.
                        if (callback instanceof DetailedAdCallback) {
                            ((DetailedAdCallback) callback).onAdShowFailed(new AdError(code, massage));
                        } else {
                            callback.onAdShowFailed();
                        }
                    }
                }

                @Override
                public void onAdShowed() {
                    Logger.info(logTag, "MeteorLoader1 onAdShowed, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    if (callback != null) callback.onAdShowed();
                }

                @Override
                public void onAdClicked() {
                    Logger.info(logTag, "MeteorLoader1 onAdClicked, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    if (callback != null) callback.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    Logger.info(logTag, "MeteorLoader1 onAdClosed, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    if (callback != null) {
                        // A close fires onRewardFinish before onAdClosed, with no check that the
                        // video completed.
                        callback.onRewardFinish();
                        callback.onAdClosed();
                    }
                }

                @Override
                public void onVideoError(int code, String massage) {
                    // Video errors put "Extra-" between code and message, e.g. code 5 and message
                    // "decode" give "5Extra-decode".
                    Logger.info(logTag, "MeteorLoader1 onVideoError, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    // A video error is only reported through reportShowFailed; the listener gets no
                    // callback for it.
                    reportShowFailed("" + code + "Extra-" + massage);
                }

                @Override
                public void onVideoSkipped() {
                    Logger.info(logTag, "MeteorLoader1 onVideoSkipped, sceneAdId:" + sceneAdId + ",position:" + positionId);
                    if (callback != null) callback.onSkippedVideo();
                }
            });
            adContainer.getContainer().addView(feedAd.createAdView(activity, adContainer.getContainer()));
        } else {
            // This branch gives no code or reason, even to a DetailedAdCallback.
            if (callback != null) callback.onAdShowFailed();
        }
    }

    @Override
    public boolean isFeedAd() {
        return true;
    }

    @Override
    public void loadAd() {

        // Results come back through this listener; onVideoCached only logs, so feedAd is set by
        // onLoaded alone.
        BidReporter.getInstance().loadFeedAd(context, buildReportParams(), new AdLoadListener<FeedAd>() {
            @Override
            public void onLoaded(FeedAd feedAd) {
                Logger.info(logTag, "MeteorLoader1 onLoaded, sceneAdId:" + sceneAdId + ",position:" + positionId);
                // The feed ad is stored before the listener hears of the load, so showAd called
                // from onAdLoaded already finds it.
                MeteorFeedAd.this.feedAd = feedAd;
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onVideoCached(FeedAd feedAd) {
                Logger.info(logTag, "MeteorLoader1 onVideoCached, sceneAdId:" + sceneAdId + ",position:" + positionId);
            }

            @Override
            public void onFail(int code, String message) {
                Logger.error(logTag, "MeteorLoader1 onError, sceneAdId:" + sceneAdId + ",position:" + positionId + ",code: " + code + ", message: " + message);
                // onLoadFailed runs before the failure report, whose text is code and message
                // joined by a dash.
                onLoadFailed();
                reportLoadFail(code + "-" + message);
            }
        });

    }

    @Override
    public JSONObject getAppInfoJson() {
        // Null until a feed ad has loaded.
        return feedAd != null ? feedAd.getExtraInfo() : null;
    }

    @Override
    public VideoAd<?> getReportTarget() {
        // The stored feed ad, or null before any load.
        return feedAd;
    }

    @Override
    public boolean applyReplacement(JSONObject selectedAd, SessionInfo sessionInfo) {
        // The boolean returned comes from BidReporter; a replacement load only swaps the stored
        // feed ad, and its callbacks do not reach the listener.
        return BidReporter.getInstance().applyReplacement(configItem, selectedAd, sessionInfo, new AdLoadListener<FeedAd>() {
            @Override
            public void onLoaded(FeedAd feedAd) {
                // A successful replacement overwrites feedAd, so later render and lifecycle calls
                // act on the new ad; a failure leaves the old one in place.
                MeteorFeedAd.this.feedAd = feedAd;
            }

            @Override
            public void onVideoCached(FeedAd feedAd) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onResume() {
        // The base class handles the lifecycle first, then the feed ad, if one exists, follows.
        super.onResume();
        if (feedAd != null) feedAd.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same order as onResume: base class first, then the stored ad.
        if (feedAd != null) feedAd.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base class is torn down first, then the feed ad if one was loaded.
        if (feedAd != null) feedAd.destroy();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }
}
