/*
 * Wraps one interaction ad from BidReporter for the base ad class. loadAd asks BidReporter for an
 * ad and stores the result in loadedAd, which renderAd, getAppInfoJson and getReportTarget then
 * read. renderAd attaches a listener that logs each playback event and forwards most of them to
 * callback, then shows the ad. applyReplacement lets BidReporter put a different ad into loadedAd.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class MeteorAdLoader extends BaseMeteorAd {

    /**
     * Null until onLoaded or a replacement stores an ad, and every reader of this field checks for
     * null first.
     */
    public VideoAd<VideoAdListener> loadedAd;

    public MeteorAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdCallback callback, AdContainer adContainer, String sceneAdId) {
        super(context, adSource, positionConfigItem, callback, adContainer, sceneAdId);
    }

    @Override
    public boolean isInteraction() {
        // Kept consistent with getAdSourceType, which reports INTERACTION.
        return true;
    }

    @Override
    public void loadAd() {
        // On failure, onLoadFailed runs before the failure is reported. A null callback is tolerated in
        // every listener method.
        BidReporter.getInstance().loadAd(this.context, buildReportParams(), new AdLoadListener<VideoAd<VideoAdListener>>() {

            @Override
            public void onFail(int code, String message) {
                Logger.error(MeteorAdLoader.this.logTag, "MeteorLoader3 onError, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId + ",code: " + code + ", message: " + message);
                MeteorAdLoader.this.onLoadFailed();
                MeteorAdLoader.this.reportLoadFail(code + "-" + message);
            }

            @Override
            public void onLoaded(VideoAd<VideoAdListener> meteorAd) {
                Logger.info(MeteorAdLoader.this.logTag, "MeteorLoader3 onLoaded, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                // Stored before callback.onAdLoaded, so a callback that renders at once finds the
                // ad.
                MeteorAdLoader.this.loadedAd = meteorAd;
                if (MeteorAdLoader.this.callback != null) {
                    MeteorAdLoader.this.callback.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached(VideoAd<VideoAdListener> meteorAd) {
                // Caching is only logged and is not forwarded to callback.
                Logger.info(MeteorAdLoader.this.logTag, "MeteorLoader3 onVideoCached, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
            }
        });
    }

    @Override
    public JSONObject getAppInfoJson() {
        VideoAd<VideoAdListener> ad = this.loadedAd;
        if (ad != null) {
            // Null before any ad has loaded.
            return ad.getExtraInfo();
        }
        return null;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public VideoAd<?> getReportTarget() {
        return this.loadedAd;
    }

    @Override
    public void renderAd(Activity activity) {
        VideoAd<VideoAdListener> ad = this.loadedAd;
        // With no ad or no activity, nothing is shown and callback hears nothing.
        if (ad != null && activity != null) {
            // The listener is attached before show, so events raised during showing reach it.
            ad.setListener(new VideoAdListener() {

                @Override
                public void onAdClicked() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdClicked, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdClosed, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    if (MeteorAdLoader.this.callback != null) {
                        // A close is reported as onRewardFinish first and then onAdClosed, and
                        // both calls depend on a non-null callback.
                        MeteorAdLoader.this.callback.onRewardFinish();
                        MeteorAdLoader.this.callback.onAdClosed();
                    }
                }

                @Override
                public void onAdShowFail(int code, String message) {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdShowFail, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    // reportShowFailed always runs. A DetailedAdCallback gets the code and message,
                    // other callbacks only onAdShowFailed.
                    MeteorAdLoader.this.reportShowFailed(code + "-" + message);
                    // The callback is notified only after reportShowFailed has been called.
                    if (MeteorAdLoader.this.callback != null) {
                        if (MeteorAdLoader.this.callback instanceof DetailedAdCallback) {
                            ((DetailedAdCallback) MeteorAdLoader.this.callback).onAdShowFailed(new AdError(code, message));
                        } else {
                            MeteorAdLoader.this.callback.onAdShowFailed();
                        }
                    }
                }

                @Override
                public void onAdShowed() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdShowed, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onAdShowed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoComplete, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onVideoFinish();
                    }
                }

                @Override
                public void onVideoError(int code, String message) {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoError, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    // Video errors are only reported, with an "Extra" marker between code and
                    // message, and are not forwarded to callback. For example, code 3 with message
                    // "x" gives "3Extra-x".
                    MeteorAdLoader.this.reportShowFailed(code + "Extra-" + message);
                }

                @Override
                public void onVideoSkipped() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoSkipped, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onSkippedVideo();
                    }
                }

                @Override
                public void onVideoStart() {
                    String tag = MeteorAdLoader.this.logTag;
                    // The start of the video is only logged.
                    Logger.info(tag, "MeteorLoader3 onVideoStart, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.positionId);
                }
            });
            this.loadedAd.show(activity);
        }
    }

    @Override
    public boolean applyReplacement(JSONObject json, SessionInfo sessionInfo) {
        // Returns replaceAd's result directly. The listener only swaps loadedAd on success;
        // failures and caching are ignored, and callback is not told.
        return BidReporter.getInstance().replaceAd(this.configItem, json, sessionInfo, new AdLoadListener<VideoAd<VideoAdListener>>() {
            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onLoaded(VideoAd<VideoAdListener> meteorAd) {
                MeteorAdLoader.this.loadedAd = meteorAd;
            }

            @Override
            public void onVideoCached(VideoAd<VideoAdListener> meteorAd) {
            }
        });
    }
}
