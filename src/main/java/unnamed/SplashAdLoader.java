/*
 * Loads and shows a splash ad through the BidReporter singleton and relays its load and display
 * events to the base class callback. loadAd keeps a successful result in loadedAd. renderAd needs
 * that ad plus an activity and a container view; it attaches a display listener and adds the ad's
 * view. Resume, pause and destroy reach the ad only if one is loaded. applyReplacement asks
 * BidReporter for a replacement built from a JSON description and swaps it in when it loads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class SplashAdLoader extends BaseMeteorAd {
    /**
     * Null until a load or replacement succeeds, so every use outside the guarded render path
     * checks it first.
     */
    public MeteorSplashAd loadedAd;

    public SplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem targetPositionItem,
                          AdCallback adCallback, AdContainer container, String sceneAdGroupId) {
        super(context, adSource, targetPositionItem, adCallback, container, sceneAdGroupId);
    }

    @Override
    public boolean isSplashAd() {
        return true;
    }

    @Override
    public void loadAd() {
        BidReporter.getInstance().loadSplashAd(context, buildReportParams(), new AdLoadListener<MeteorSplashAd>() {
            @Override
            public void onLoaded(MeteorSplashAd splashAd) {
                Logger.info(logTag, "MeteorLoader5 onLoaded, sceneAdId:" + sceneAdId + ",position:" + positionId);
                // Stored before onAdLoaded fires, so a caller that renders from that callback
                // finds the ad.
                loadedAd = splashAd;
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached(MeteorSplashAd splashAd) {
                Logger.info(logTag, "MeteorLoader5 onVideoCached, sceneAdId:" + sceneAdId + ",position:" + positionId);
            }

            @Override
            public void onFail(int code, String message) {
                Logger.error(logTag, "MeteorLoader5 onError, sceneAdId:" + sceneAdId + ",position:" + positionId + ",code: " + code + ", message: " + message);
                // The failure is recorded before reportLoadFail runs, so code reacting to that call
                // sees the loader already marked failed.
                onLoadFailed();
                reportLoadFail(code + "-" + message);
            }
        });
    }

    @Override
    public void renderAd(Activity activity) {
        // Any missing piece fails at once with onAdShowFailed but sends no show-failure report,
        // unlike the listener's show-fail path below.
        if (loadedAd == null || activity == null || adContainer == null || adContainer.getContainer() == null) {
            if (callback != null) {
                callback.onAdShowFailed();
            }
            return;
        }
        // The listener is set before the view is added, so events raised once the view is in place
        // reach the callback.
        loadedAd.setListener(new VideoAdListener() {
            @Override
            public void onAdShowed() {
                Logger.info(logTag, "MeteorLoader5 onAdShowed, sceneAdId:" + sceneAdId + ",position:" + positionId);
                if (callback != null) {
                    callback.onAdShowed();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.info(logTag, "MeteorLoader5 onAdClosed, sceneAdId:" + sceneAdId + ",position:" + positionId);
                if (callback != null) {
                    // Closing also counts as finishing the video: onVideoFinish fires just before
                    // onAdClosed.
                    callback.onVideoFinish();
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                Logger.info(logTag, "MeteorLoader5 onAdClicked, sceneAdId:" + sceneAdId + ",position:" + positionId);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdShowFail(int code, String message) {
                Logger.info(logTag, "MeteorLoader5 onAdShowFail, sceneAdId:" + sceneAdId + ",position:" + positionId);
                reportShowFailed(code + "-" + message);
                if (callback != null) {
                    // A DetailedAdCallback gets the code and message as an AdError; other
                    // callbacks get the bare failure call.
                    if (callback instanceof DetailedAdCallback) {
                        ((DetailedAdCallback) callback).onAdShowFailed(new AdError(code, message));
                    } else {
                        callback.onAdShowFailed();
                    }
                }
            }
        });
        // The view is built for this activity and parent and appended to the container; nothing
        // here removes a view added earlier.
        adContainer.getContainer().addView(loadedAd.getAdView(activity, adContainer.getContainer()));
    }

    @Override
    public void onResume() {
        // The base class updates first, then a loaded ad is resumed; pause and destroy below
        // follow the same order.
        super.onResume();
        if (loadedAd != null) {
            loadedAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadedAd != null) {
            loadedAd.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadedAd != null) {
            loadedAd.destroy();
        }
    }

    @Override
    public JSONObject getAppInfoJson() {
        // Null when no ad is loaded, as with getReportTarget.
        return loadedAd != null ? loadedAd.getExtraInfo() : null;
    }

    @Override
    public VideoAd<?> getReportTarget() {
        return loadedAd;
    }

    @Override
    public boolean applyReplacement(JSONObject replaceJson, SessionInfo sessionInfo) {
        // The return value comes straight from replaceSplashAd. loadedAd changes only if the
        // replacement loads, and the cache and failure events are ignored, so a failed replacement
        // keeps the previous ad.
        return BidReporter.getInstance().replaceSplashAd(configItem, replaceJson, sessionInfo, new AdLoadListener<MeteorSplashAd>() {
            @Override
            public void onLoaded(MeteorSplashAd splashAd) {
                loadedAd = splashAd;
            }

            @Override
            public void onVideoCached(MeteorSplashAd splashAd) {
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }
}
