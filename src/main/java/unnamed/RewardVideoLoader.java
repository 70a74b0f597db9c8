/*
 * Fetches a reward video through the shared BidReporter instance and, once shown, turns the ad's
 * listener events into calls on the base class's callback. The ad object is stored by the listener
 * of either loadAd or applyReplacement, and whichever arrives last is the one used. renderAd,
 * getAppInfoJson and getReportTarget all read that stored ad, so renderAd only does anything after
 * a load or replacement has succeeded. Load failures go through onLoadFailed and reportLoadFail,
 * and show failures go through reportShowFailed. The reward callback is guarded by an atomic flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Loads and shows one reward video through BidReporter and forwards its events to callback.
 * rewardAd stays null until a load or a replacement succeeds.
 */
public class RewardVideoLoader extends BaseMeteorAd {
    /**
     * Written only from the onLoaded listeners and read in renderAd, getAppInfoJson and
     * getReportTarget, so it can be null until BidReporter delivers an ad.
     */
    public MeteorRewardVideoAd rewardAd;
    /**
     * compareAndSet on this flag makes onStimulateSuccess fire at most once, even if
     * onRewardVerify arrives more than once. Nothing here resets it, so showing again from the
     * same loader never reports a second reward.
     */
    public final AtomicBoolean rewardVerified = new AtomicBoolean(false);

    /**
     * Only hands its arguments to the base class; no ad is requested until loadAd is called.
     */
    public RewardVideoLoader(
        Context context,
        AdSource adSource,
        PositionConfigBean.PositionConfigItem item,
        AdCallback callback,
        AdContainer container,
        String sceneAdId
    ) {
        super(context, adSource, item, callback, container, sceneAdId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.REWARD_VIDEO;
    }

    @Override
    public boolean isVideoAd() {
        return true;
    }

    /**
     * Asynchronous: the result comes only through the listener, where onVideoCached just logs,
     * onLoaded stores the ad and notifies, and onFail reports the failure.
     */
    @Override
    public void loadAd() {
        BidReporter.getInstance().loadRewardVideo(context, buildReportParams(), new AdLoadListener<MeteorRewardVideoAd>() {
            @Override
            public void onVideoCached(MeteorRewardVideoAd ad) {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onVideoCached, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
            }

            @Override
            public void onLoaded(MeteorRewardVideoAd ad) {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onLoaded, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                // The ad is stored before onAdLoaded so that a callback which calls renderAd at
                // once finds it set.
                RewardVideoLoader.this.rewardAd = ad;
                if (RewardVideoLoader.this.callback != null) {
                    RewardVideoLoader.this.callback.onAdLoaded();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.error(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onError, sceneAdId:"
                        + RewardVideoLoader.this.sceneAdId
                        + ",position:"
                        + RewardVideoLoader.this.positionId
                        + ",code: "
                        + code
                        + ", message: "
                        + msg
                );
                // onLoadFailed runs before the failure is reported, and the reason joins code and
                // message with a dash, e.g. code 3 and "timeout" give "3-timeout".
                RewardVideoLoader.this.onLoadFailed();
                RewardVideoLoader.this.reportLoadFail(code + "-" + msg);
            }
        });
    }

    @Override
    public JSONObject getAppInfoJson() {
        // The field is read once into a local, so the null check and the getExtraInfo call use the
        // same ad even if a replacement lands in between.
        MeteorRewardVideoAd ad = this.rewardAd;
        return ad != null ? ad.getExtraInfo() : null;
    }

    @Override
    public VideoAd<?> getReportTarget() {
        // Returns null before any successful load or replacement.
        return this.rewardAd;
    }

    @Override
    public boolean applyReplacement(JSONObject replaceInfo, SessionInfo sessionInfo) {
        // The boolean comes straight from BidReporter. The listener's only effect is to swap in
        // the new ad on onLoaded; caching and failure are ignored, and the callback is not told
        // about the replacement.
        return BidReporter.getInstance().replaceRewardVideo(configItem, replaceInfo, sessionInfo, new AdLoadListener<MeteorRewardVideoAd>() {
            @Override
            public void onVideoCached(MeteorRewardVideoAd ad) {
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onLoaded(MeteorRewardVideoAd ad) {
                RewardVideoLoader.this.rewardAd = ad;
            }
        });
    }

    @Override
    public void renderAd(Activity context) {
        MeteorRewardVideoAd ad = this.rewardAd;
        // With no ad or no activity it returns silently: no listener is attached, nothing is shown
        // and no failure is reported.
        if (ad == null || context == null) {
            return;
        }
        // The listener is attached before show so that events raised while showing reach it.
        ad.setListener(new RewardVideoListener() {
            @Override
            public void onAdShowed() {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onAdShowed, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                if (RewardVideoLoader.this.callback != null) {
                    RewardVideoLoader.this.callback.onAdShowed();
                }
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onAdShowFail, sceneAdId:"
                        + RewardVideoLoader.this.sceneAdId
                        + ",position:"
                        + RewardVideoLoader.this.positionId
                );
                // The failure is reported whether or not a callback exists, using the same
                // code-dash-message form as load failures.
                RewardVideoLoader.this.reportShowFailed(code + "-" + msg);
                if (RewardVideoLoader.this.callback != null) {
                    // A DetailedAdCallback gets the code and message wrapped in an AdError; any
                    // other callback only learns that the show failed.
                    if (RewardVideoLoader.this.callback instanceof DetailedAdCallback) {
                        ((DetailedAdCallback) RewardVideoLoader.this.callback).onAdShowFailed(new AdError(code, msg));
                    } else {
                        RewardVideoLoader.this.callback.onAdShowFailed();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onAdClicked, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                if (RewardVideoLoader.this.callback != null) {
                    RewardVideoLoader.this.callback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onAdClosed, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                if (RewardVideoLoader.this.callback != null) {
                    // On every close onRewardFinish is called before onAdClosed, even when the
                    // video was skipped or the reward was never verified.
                    RewardVideoLoader.this.callback.onRewardFinish();
                    RewardVideoLoader.this.callback.onAdClosed();
                }
            }

            @Override
            public void onVideoStart() {
                // Playback start is only logged and is not forwarded to the callback.
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onVideoStart, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
            }

            @Override
            public void onVideoError(int code, String msg) {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onVideoError, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                // "Extra-" sets playback errors apart from show failures, e.g. code 5 with
                // "decode" gives "5Extra-decode". callback is not notified here.
                RewardVideoLoader.this.reportShowFailed(code + "Extra-" + msg);
            }

            @Override
            public void onVideoComplete() {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onVideoComplete, sceneAdId:"
                        + RewardVideoLoader.this.sceneAdId
                        + ",position:"
                        + RewardVideoLoader.this.positionId
                );
                if (RewardVideoLoader.this.callback != null) {
                    // Completion maps to onVideoFinish and is independent of reward verification,
                    // which arrives separately in onRewardVerify.
                    RewardVideoLoader.this.callback.onVideoFinish();
                }
            }

            @Override
            public void onVideoSkipped() {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onVideoSkipped, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                if (RewardVideoLoader.this.callback != null) {
                    // A skip is forwarded as onSkippedVideo; the close that follows still goes
                    // through onAdClosed above.
                    RewardVideoLoader.this.callback.onSkippedVideo();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, Bundle rewardData) {
                Logger.info(
                    RewardVideoLoader.this.logTag,
                    "MeteorLoader6 onRewardVerify, sceneAdId:" + RewardVideoLoader.this.sceneAdId
                        + ",position:" + RewardVideoLoader.this.positionId
                );
                // the reward is only reported once per ad, and only when it was verified
                if (rewardVerify && RewardVideoLoader.this.callback != null
                    && RewardVideoLoader.this.rewardVerified.compareAndSet(false, true)) {
                    // This runs only when a callback exists and the flag was still false. With no
                    // callback, or a failed verification, the flag is left unset.
                    RewardVideoLoader.this.callback.onStimulateSuccess();
                }
            }

        });
        // Showing starts only after the listener is in place; events then arrive on the listener
        // above.
        ad.show(context);
    }
}
