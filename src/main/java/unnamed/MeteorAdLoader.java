package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

/**
 * Interaction ad loaded through BidReporter. loadedAd is set by a load or by a replacement and
 * stays null until then.
 */
public class MeteorAdLoader extends BaseMeteorAd {

    public MeteorAd loadedAd;

    public MeteorAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdCallback callback, AdContainer adContainer, String str) {
        super(context, adSource, positionConfigItem, callback, adContainer, str);
    }

    @Override
    public boolean isInteraction() {
        return true;
    }

    @Override
    public void load() {
        // On failure, reload runs before the failure is reported. A null callback is tolerated in
        // every listener method.
        BidReporter.getInstance().loadAd(this.requestKey, buildReportParams(), new MeteorLoadListener() {

            @Override
            public void onFail(int i, String str) {
                Logger.error(MeteorAdLoader.this.logTag, "MeteorLoader3 onError, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position + ",code: " + i + ", message: " + str);
                MeteorAdLoader.this.reload();
                MeteorAdLoader.this.reportFailure(i + "-" + str);
            }

            @Override
            public void onLoaded(MeteorAd meteorAd) {
                Logger.info(MeteorAdLoader.this.logTag, "MeteorLoader3 onLoaded, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                MeteorAdLoader.this.loadedAd = meteorAd;
                if (MeteorAdLoader.this.callback != null) {
                    MeteorAdLoader.this.callback.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached(MeteorAd meteorAd) {
                Logger.info(MeteorAdLoader.this.logTag, "MeteorLoader3 onVideoCached, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
            }
        });
    }

    @Override
    public JSONObject getAppInfoJson() {
        MeteorAd ad = this.loadedAd;
        if (ad != null) {
            return ad.getExtraInfo();
        }
        // Returns null until an ad has loaded.
        return null;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.INTERACTION;
    }

    @Override
    public AdObject<?> getReportTarget() {
        // Null before any ad has loaded.
        return this.loadedAd;
    }

    @Override
    public void show(Activity activity) {
        MeteorAd ad = this.loadedAd;
        // Does nothing without a loaded ad or an activity. The listener is attached before show so
        // events raised by show reach it.
        if (ad != null && activity != null) {
            ad.setInteractionListener(new AdInteractionListener() {

                @Override
                public void onAdClicked() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdClicked, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdClosed, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    if (MeteorAdLoader.this.callback != null) {
                        // Closing raises both dismissed and closed, in that order.
                        MeteorAdLoader.this.callback.onAdDismissed();
                        MeteorAdLoader.this.callback.onAdClosed();
                    }
                }

                @Override
                public void onAdShowFail(int i, String str) {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdShowFail, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    // handleError always runs. A ShowErrorCallback gets the code and message,
                    // other callbacks only onAdShowFailed.
                    MeteorAdLoader.this.handleError(i + "-" + str);
                    if (MeteorAdLoader.this.callback != null) {
                        if (MeteorAdLoader.this.callback instanceof ShowErrorCallback) {
                            ((ShowErrorCallback) MeteorAdLoader.this.callback).onShowError(new AdError(i, str));
                        } else {
                            MeteorAdLoader.this.callback.onAdShowFailed();
                        }
                    }
                }

                @Override
                public void onAdShowed() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onAdShowed, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onAdShowed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoComplete, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(int i, String str) {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoError, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    // A video error is only handled internally. The callback is not told.
                    MeteorAdLoader.this.handleError(i + "Extra-" + str);
                }

                @Override
                public void onVideoSkipped() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoSkipped, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                    if (MeteorAdLoader.this.callback != null) {
                        MeteorAdLoader.this.callback.onVideoSkipped();
                    }
                }

                @Override
                public void onVideoStart() {
                    String tag = MeteorAdLoader.this.logTag;
                    Logger.info(tag, "MeteorLoader3 onVideoStart, sceneAdId:" + MeteorAdLoader.this.sceneAdId + ",position:" + MeteorAdLoader.this.position);
                }
            });
            this.loadedAd.show(activity);
        }
    }

    @Override
    public boolean applyReplacement(JSONObject json, SessionInfo sessionInfo) {
        // A successful replacement swaps loadedAd silently and failures are ignored. The result is
        // whatever replaceAd returns. The interaction listener is attached only on the next show.
        return BidReporter.getInstance().replaceAd(this.adKey, json, sessionInfo, new MeteorLoadListener() {
            @Override
            public void onFail(int i, String str) {
            }

            @Override
            public void onLoaded(MeteorAd meteorAd) {
                MeteorAdLoader.this.loadedAd = meteorAd;
            }

            @Override
            public void onVideoCached(MeteorAd meteorAd) {
            }
        });
    }
}
