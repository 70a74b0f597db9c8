package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * Splash ad backed by a MeteorSplashAd, which stays null until loading succeeds or a replacement
 * loads.
 */
public class SplashAdLoader extends BaseMeteorAd {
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
        // Every listener callback checks callback for null, so the loader works without one.
        BidReporter.getInstance().loadSplashAd(adSource, buildReportParams(), new SplashLoadListener() {
            @Override
            public void onLoaded(MeteorSplashAd destroyable) {
                AdLog.info(tag, "MeteorLoader5 onLoaded, sceneAdId:" + sceneAdId + ",position:" + position);
                loadedAd = destroyable;
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached(MeteorSplashAd destroyable) {
                AdLog.info(tag, "MeteorLoader5 onVideoCached, sceneAdId:" + sceneAdId + ",position:" + position);
            }

            @Override
            public void onFail(int code, String message) {
                AdLog.error(tag, "MeteorLoader5 onError, sceneAdId:" + sceneAdId + ",position:" + position + ",code: " + code + ", message: " + message);
                // The failure is recorded before onLoadFailure runs, so code reacting to that call
                // sees the loader already marked failed.
                markLoadFailed();
                onLoadFailure(code + "-" + message);
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Any missing piece ends the show with onAdShowFailed and no view is added. This also
        // covers calls made before loading finished.
        if (loadedAd == null || activity == null || container == null || container.getContainerView() == null) {
            if (callback != null) {
                callback.onAdShowFailed();
            }
            return;
        }
        // The listener is set before the ad view is added, so events fired while attaching are not
        // lost.
        loadedAd.setInteractionListener(new SplashInteractionListener() {
            @Override
            public void onAdShowed() {
                AdLog.info(tag, "MeteorLoader5 onAdShowed, sceneAdId:" + sceneAdId + ",position:" + position);
                if (callback != null) {
                    callback.onAdShowed();
                }
            }

            @Override
            public void onAdClosed() {
                AdLog.info(tag, "MeteorLoader5 onAdClosed, sceneAdId:" + sceneAdId + ",position:" + position);
                if (callback != null) {
                    // onVideoFinish is always sent before onAdClosed for a splash close.
                    callback.onVideoFinish();
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                AdLog.info(tag, "MeteorLoader5 onAdClicked, sceneAdId:" + sceneAdId + ",position:" + position);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdShowFail(int code, String message) {
                AdLog.info(tag, "MeteorLoader5 onAdShowFail, sceneAdId:" + sceneAdId + ",position:" + position);
                onShowFailure(code + "-" + message);
                if (callback != null) {
                    // A DetailedAdCallback receives the code and message as an AdError; other
                    // callbacks get only the no-argument failure.
                    if (callback instanceof DetailedAdCallback) {
                        ((DetailedAdCallback) callback).onAdShowFailed(new AdError(code, message));
                    } else {
                        callback.onAdShowFailed();
                    }
                }
            }
        });
        container.getContainerView().addView(loadedAd.getAdView(activity, container.getContainerView()));
    }

    @Override
    public void onResume() {
        // Lifecycle calls reach the base class first and then the loaded ad, if there is one.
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
        // Null until an ad has loaded.
        return loadedAd != null ? loadedAd.getExtraInfo() : null;
    }

    @Override
    public ReportableAd<?> getReportTarget() {
        return loadedAd;
    }

    @Override
    public boolean applyReplacement(JSONObject replaceJson, SessionInfo sessionInfo) {
        // Only a successful replacement swaps loadedAd. Failures and cache events are ignored, so
        // the current ad stays in place.
        return BidReporter.getInstance().replaceAd(item, replaceJson, sessionInfo, new SplashLoadListener() {
            @Override
            public void onLoaded(MeteorSplashAd destroyable) {
                loadedAd = destroyable;
            }

            @Override
            public void onVideoCached(MeteorSplashAd destroyable) {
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
