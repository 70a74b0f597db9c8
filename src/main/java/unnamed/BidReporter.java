/*
 * Singleton entry point that loads interstitial, reward-video, feed and splash ads, either through
 * a request or from server-supplied JSON, and serves the request, post-bid and pre-show price
 * calls of the ad event listener by delegating them to ApiRequests. Every load wraps the caller's
 * listener so that an ad reaching onLoaded is recorded in reportTargets. submitReport later
 * forwards load parameters only to ads still in that set, and remove drops one.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 流星盘 SDK 的入口：加载广告对象、以服务端下发的广告替换，请求、回传与修正价格。
 * 已加载的广告在收到竞价数据（被交换替换）前可回传竞价结果
 */
public class BidReporter implements AdEventListener {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and sessionBuilder
     * can read appId from it.
     */
    private static final BidReporter INSTANCE = new BidReporter();

    /** 流星盘的应用 id，初始化时给出 */
    public volatile String appId;
    /**
     * Holds the ads that loaded through a tracked listener and have not been removed. It is a
     * concurrent set, so adds from load callbacks and reads or removals from other calls need no
     * outside lock.
     */
    public final Set<VideoAd<?>> reportTargets = ConcurrentHashMap.newKeySet();

    public static BidReporter getInstance() {
        return INSTANCE;
    }

    public static AdPositionInfo.Builder requestBuilder() {
        return new AdPositionInfo.Builder();
    }

    public static AdRequestInfo.Builder priceBuilder() {
        return new AdRequestInfo.Builder();
    }

    public static SessionInfo.Builder sessionBuilder() {
        // Copies appId as it is at call time, so a builder made while appId is still unset gets a
        // null id.
        return new SessionInfo.Builder().appId(INSTANCE.appId);
    }

    /** 请求价格 */
    @Override
    public void onRequest(Context context, AdPositionInfo positionInfo, AdResult result) {
        // Success goes straight to the result; a failure is split into the code and message that
        // ApiRequests derives from the error.
        ApiRequests.requestAdConfig(context, positionInfo, result::onSuccess,
                error -> result.onFailure(ApiRequests.getErrorCode(error), ApiRequests.getErrorMessage(error)));
    }

    /** 竞价后回传价格 */
    @Override
    public void onPrepare(Context context, AdRequestInfo requestInfo) {
        // No callbacks are passed, so the caller learns nothing of the report's outcome.
        ApiRequests.requestReport(context, requestInfo, null, null);
    }

    /** 展示前回传修正后的价格 */
    @Override
    public void onShow(Context context, AdRequestInfo requestInfo) {
        // Same call as onPrepare; only the point in the flow at which the listener fires differs.
        ApiRequests.requestReport(context, requestInfo, null, null);
    }

    public void submitReport(VideoAd<?> ad, SessionInfo params) {
        // A null ad, or one not loaded through this reporter or already removed, is skipped
        // without notice.
        if (ad != null && reportTargets.contains(ad)) {
            ad.reportLoadParams(params);
        }
    }

    public void remove(VideoAd<?> ad) {
        if (ad != null) {
            reportTargets.remove(ad);
        }
    }

    public void loadAd(Context context, SessionInfo params, AdLoadListener<VideoAd<VideoAdListener>> listener) {
        // Each load uses a fresh implementation object, and the tracked wrapper records the ad
        // once it loads.
        new InterstitialAdImpl().load(context, params, tracked(listener));
    }

    public void loadRewardVideo(Context context, SessionInfo params, AdLoadListener<MeteorRewardVideoAd> listener) {
        new RewardVideoAdImpl().load(context, params, tracked(listener));
    }

    public void loadFeedAd(Context context, SessionInfo params, AdLoadListener<FeedAd> listener) {
        new FeedAdImpl().load(context, params, tracked(listener));
    }

    public void loadSplashAd(Context context, SessionInfo params, AdLoadListener<MeteorSplashAd> listener) {
        new SplashAdImpl().load(context, params, tracked(listener));
    }

    /** 以交换下发的广告数据（"response"）直接生成广告对象，不再请求 */
    public boolean replaceAd(PositionConfigBean.PositionConfigItem item, JSONObject data, SessionInfo params,
                             AdLoadListener<VideoAd<VideoAdListener>> listener) {
        // Builds the ad from the supplied JSON with no network request; the result is whatever
        // loadFromJson returns.
        return new InterstitialAdImpl().loadFromJson(data, params, tracked(listener));
    }

    public boolean replaceRewardVideo(PositionConfigBean.PositionConfigItem item, JSONObject data, SessionInfo params,
                                      AdLoadListener<MeteorRewardVideoAd> listener) {
        return new RewardVideoAdImpl().loadFromJson(data, params, tracked(listener));
    }

    public boolean applyReplacement(PositionConfigBean.PositionConfigItem item, JSONObject data, SessionInfo params,
                                    AdLoadListener<FeedAd> listener) {
        return new FeedAdImpl().loadFromJson(data, params, tracked(listener));
    }

    public boolean replaceSplashAd(PositionConfigBean.PositionConfigItem item, JSONObject data, SessionInfo params,
                                   AdLoadListener<MeteorSplashAd> listener) {
        return new SplashAdImpl().loadFromJson(data, params, tracked(listener));
    }

    /**
     * onLoaded adds the ad to reportTargets before the caller sees it, so the caller may call
     * submitReport from inside its own onLoaded. The cached and failure callbacks pass through
     * unchanged, and a failed load adds nothing.
     */
    private <T extends VideoAd<?>> AdLoadListener<T> tracked(AdLoadListener<T> listener) {
        return new AdLoadListener<T>() {
            @Override
            public void onLoaded(T ad) {
                reportTargets.add(ad);
                listener.onLoaded(ad);
            }

            @Override
            public void onVideoCached(T ad) {
                listener.onVideoCached(ad);
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        };
    }
}
