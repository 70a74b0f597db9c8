/*
 * Loads one ad response, either from the network through load or from a cached JSON through
 * loadFromJson, and stores it in adResponse and the shared reportData before telling the load
 * listener. show then registers extraListener in ListenerRegistry under getRequestKey() and starts
 * the subclass's activity with that key and the ad material as intent extras. The shown page
 * reports back through extraListener, which fills reportData, sends tracking events with showTime
 * and clickTime, and forwards each event to listener. The registry entry is removed on close or
 * show failure, and isShowing is never reset, so each instance shows once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @Description 视频广告基类
 */
public abstract class BaseVideoAd<Listener extends VideoAdListener, Ad extends VideoAd<?>> {

    /**
     * 当前广告信息
     */
    public AdInfo adResponse;
    /**
     * 上报数据
     */
    public final AdReportData reportData = new AdReportData();
    /**
     * 广告交互监听
     */
    public Listener listener;
    /**
     * 是否已经展示广告
     */
    public final AtomicBoolean isShowing = new AtomicBoolean(false);
    /**
     * 是否已经关闭广告
     */
    public final AtomicBoolean hasClosed = new AtomicBoolean(false);
    /**
     * 请求的开始时间
     */
    public long loadStartTime;
    /**
     * 广告展示的时间
     */
    public long showTime;
    /**
     * 广告点击的时间
     */
    public long clickTime;

    /**
     * Subclasses supply the activity that show starts; when this returns null, show has already
     * passed checkCanShow and marked the ad as shown, but starts nothing and registers no
     * listener.
     */
    public abstract Class<?> getActivityClass();

    /**
     * 广告交互监听
     */
    public final AdInteractionListener extraListener = new AdInteractionListener() {

        // Codes 1000, 1001, 1030 and 1010 each copy the bundle into reportData first; any other
        // code is ignored. Code 1030 stores clickTime, which a later 1010 passes on, so if 1010
        // arrives before any 1030, clickTime is still 0. A null bundle gives a click view id of 0.
        @Override
        public void onExtraCallback(int extraCode, Bundle bundle) {
            if (MeteorUtils.isDebugMode()) {
                Logger.i("Meteor", "BaseVideoImpl-extraListener-onExtraCallback: code=" + extraCode + ", extra=" + bundle);
            }
            switch (extraCode) {
                case 1000:
                    MeteorAdTracker.trackImpressionStyle(fillReportData(bundle), showTime, SystemClock.elapsedRealtime());
                    break;
                case 1001:
                    MeteorAdTracker.trackImpressionResult(fillReportData(bundle), showTime, SystemClock.elapsedRealtime());
                    break;
                case 1030:
                    clickTime = SystemClock.elapsedRealtime();
                    MeteorAdTracker.trackAdClick(fillReportData(bundle), showTime, clickTime,
                            bundle != null ? bundle.getInt("key_click_view_id", 0) : 0);
                    break;
                case 1010:
                    MeteorUtils.startInstall(fillReportData(bundle), clickTime,
                            bundle != null ? bundle.getInt("key_click_view_id", 0) : 0);
                    break;
                default:
                    break;
            }
        }

        // Writes into the one shared reportData and returns that same object, so every tracker
        // sees the latest values. Absent keys read as 0, except rendering style and click
        // location, which default to 1; a null bundle leaves earlier values untouched.
        public final AdReportData fillReportData(Bundle bundle) {
            if (bundle != null) {
                reportData.setDurationPlayed(bundle.getLong("key_duration_played"));
                reportData.setDurationTotal(bundle.getLong("key_duration_total"));
                reportData.setHaltTime(bundle.getLong("key_halt_time"));
                reportData.setHaltCount(bundle.getInt("key_halt_count"));
                reportData.setLandType(bundle.getInt("key_land_type"));
                reportData.setRenderingStyle(bundle.getInt("key_rendering_style", 1));
                reportData.setClickLocation(bundle.getInt("key_click_location", 1));
            }
            return reportData;
        }

        // Runs on the delay scheduled in onVideoStart, stamped with the time it actually fires
        // rather than the time the video started.
        private void startDelayedDownload() {
            MeteorUtils.downloadApk(reportData, SystemClock.elapsedRealtime(), false, -88, true);
        }

        @Override
        public void onAdClicked() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onAdClicked");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        // Overwrites the showTime set by checkCanShow, so durations reported later run from the
        // actual display rather than from the show call.
        @Override
        public void onAdShowed() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onAdShowed");
            // 记录广告展示开始时间
            showTime = SystemClock.elapsedRealtime();
            // 上报广告展示
            MeteorAdTracker.trackAdImpression(reportData);
            // 回调给接入方
            if (listener != null) {
                listener.onAdShowed();
            }
        }

        @Override
        public void onAdClosed() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onAdClosed: hasClosed=" + hasClosed.get());
            // getAndSet lets only the first close pass; repeated close reports return here before
            // tracking, the callback and unregistering.
            if (hasClosed.getAndSet(true)) {
                return;
            }
            // 上报广告关闭信息
            MeteorAdTracker.trackAdClose(reportData, showTime, SystemClock.elapsedRealtime());
            // 回调给接入方
            if (listener != null) {
                listener.onAdClosed();
            }
            // 移除监听
            ListenerRegistry.getInstance().unregister(getRequestKey());
        }

        @Override
        public void onVideoComplete() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onVideoComplete");
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public void onAdShowFail(final int errorCode, final String errorMsg) {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onAdShowFail");
            MeteorAdTracker.trackImpressionError(reportData, errorCode, errorMsg);
            if (listener != null) {
                listener.onAdShowFail(errorCode, errorMsg);
            }
            // A show failure also removes the registry entry, but isShowing stays true, so calling
            // show again on this instance fails with code 2003.
            ListenerRegistry.getInstance().unregister(getRequestKey());
        }

        @Override
        public void onVideoSkipped() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onVideoSkipped");
            if (listener != null) {
                listener.onVideoSkipped();
            }
        }

        /**
         * 视频播放开始
         */
        @Override
        public void onVideoStart() {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onVideoStart");
            // 下载类广告延迟触发下载
            if (adResponse.isDownloadAd()) {
                // The delay is in seconds and is converted to milliseconds in long arithmetic,
                // e.g. 3 becomes 3000 ms. Each onVideoStart call schedules another download.
                ThreadHelper.postDelayed(this::startDelayedDownload, adResponse.getDownloadDelay() * 1000L);
            }
            if (listener != null) {
                listener.onVideoStart();
            }
        }

        @Override
        public void onVideoError(final int errorCode, final String errorMsg) {
            Logger.i("Meteor", "BaseVideoImpl-extraListener-onVideoError：code=" + errorCode + ", msg=" + errorMsg);
            if (listener != null) {
                listener.onVideoError(errorCode, errorMsg);
            }
        }

        @Override
        public void onRewardVerify(boolean isRewardValid, Bundle extraInfo) {
            if (MeteorUtils.isDebugMode()) {
                Logger.i("Meteor", "BaseVideoImpl-extraListener-onRewardVerify：isRewardValid=" + isRewardValid + ", extraInfo=" + extraInfo);
            }
            // The reward is tracked and forwarded only when the listener is a RewardVideoListener;
            // other listeners receive nothing.
            if (listener instanceof RewardVideoListener) {
                MeteorAdTracker.trackRewarded(reportData, showTime, SystemClock.elapsedRealtime());
                ((RewardVideoListener) listener).onRewardVerify(isRewardValid, extraInfo);
            }
        }
    };

    public String getRequestId() {
        return reportData != null ? reportData.getRequestId() : "";
    }

    /**
     * 监听移除后的唯一标记
     *
     * @return value
     */
    public String getRequestKey() {
        // E.g. request id "r1" and position id "p9" give "r1_p9". show registers under this key
        // and sends it to the activity, and the close and failure paths unregister with it, so
        // these ids must not change between show and close.
        return reportData.getRequestId() + "_" + reportData.getPositionId();
    }

    /**
     * 设置广告交互监听
     *
     * @param listener 广告交互监听
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 加载广告
     *
     * @param context 上下文
     * @param param   广告参数
     */
    public void load(Context context, SessionInfo param, AdLoadListener<Ad> listener) {
        // Invalid input fails with code 2101 before anything is recorded or requested.
        if (param == null || TextUtils.isEmpty(param.getAppId()) || TextUtils.isEmpty(param.getPositionId())) {
            if (listener != null) {
                listener.onFail(2101, "\u52a0\u8f7d\u6570\u636e\u5f02\u5e38");
            }
            return;
        }
        // 记录请求参数，用于统计
        reportData.setLoadParam(param);
        // 记录加载广告开始时间
        loadStartTime = SystemClock.elapsedRealtime();
        // 请求广告数据，并预缓存
        ApiRequests.requestAdData(context, param, adInfo -> {
            // 设置广告数据
            bindAdData(context, adInfo, listener, true, true);
        }, error -> {
            // 加载失败
            handleLoadError(listener, error);
        });
    }

    /**
     * 加载失败
     *
     * @param listener 回调给接入方
     * @param error    错误信息
     */
    public static void handleLoadError(AdLoadListener<?> listener, VolleyError error) {
        // 提示接入方加载错误
        if (listener != null) {
            // Without a VolleyError these defaults are used; otherwise the code and message come
            // from ApiRequests.
            int errorCode = 2101;
            String errorMsg = "\u52a0\u8f7d\u6570\u636e\u5f02\u5e38";
            if (error != null) {
                errorCode = ApiRequests.getErrorCode(error);
                errorMsg = ApiRequests.getErrorMessage(error);
            }
            listener.onFail(errorCode, errorMsg);
        }
    }

    /**
     * 获取请求的广告
     *
     * @param response 广告请求响应结果
     * @param listener 监听
     */
    public final void bindAdData(final Context context, final AdInfo response, final AdLoadListener<Ad> listener, boolean trackLoad, boolean needCache) {
        // A null response fails before adResponse, reportData or load tracking are touched.
        if (response == null) {
            // 提示接入方加载错误
            if (listener != null) {
                listener.onFail(2101, "\u52a0\u8f7d\u6570\u636e\u5f02\u5e38");
            }
            return;
        }
        // 设置广告
        adResponse = response;
        // 记录广告数据，用于统计
        reportData.setAdInfo(adResponse);
        // The app id is replaced only when the response carries an app object.
        if (adResponse != null && adResponse.getApp() != null) {
            reportData.setAppId(adResponse.getApp().getAppId());
        }
        // 上报请求结果
        MeteorAdTracker.trackAdLoad(reportData, loadStartTime, SystemClock.elapsedRealtime(), trackLoad);
        // 参数异常
        if (adResponse == null) {
            if (listener != null) {
                listener.onFail(2101, "\u52a0\u8f7d\u6570\u636e\u5f02\u5e38");
            }
            return;
        }
        // 提示接入方加载成功
        if (listener != null) {
            // Casting this to Ad requires the subclass to be its own Ad type argument. onLoaded
            // always comes before caching starts, so onVideoCached, if any, arrives later.
            listener.onLoaded((Ad) this);
        }
        // 缓存素材
        if (needCache) {
            // Only the network path passes true; loadFromJson skips caching and preload triggers
            // it separately.
            cacheVideo(listener);
        }
    }

    /**
     * 预下载广告视频
     */
    public final void cacheVideo(AdLoadListener<Ad> listener) {
        // The video branch wins: an ad with a video object never pre-downloads, even when its URL
        // is empty. Caching failures give no callback; only success calls onVideoCached.
        if (adResponse == null) {
            return;
        }
        // 缓冲视频
        if (adResponse.getVideo() != null) {
            String videoUrl = adResponse.getVideo().getText();
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            Logger.i("Meteor", "BaseVideoImpl-开始缓存视频...");
            VideoCacheManager.getInstance().cacheVideo(MeteorUtils.getAppContext(), videoUrl, (isSuccess, errorCode, errorMsg, filePath) -> {
                if (isSuccess && listener != null) {
                    listener.onVideoCached((Ad) this);
                }
            });
        } else if (adResponse.isDownloadAd()) {
            // 预下载
            Logger.i("Meteor", "BaseVideoImpl-开始预下载...");
            // Same download call as the delayed download, but with -89 instead of -88, and stamped
            // with the time of caching.
            MeteorUtils.downloadApk(reportData, SystemClock.elapsedRealtime(), false, -89, true);
        }
    }

    /**
     * 构建广告信息 JSON
     *
     * @return 广告信息
     */
    public JSONObject buildAdInfoJson() {
        // Returns an empty object when no ad is loaded. The title key repeats the app name. A
        // failure partway is swallowed, keeping the keys already written.
        JSONObject jsonObject = new JSONObject();
        if (adResponse != null) {
            try {
                if (adResponse.getApp() != null) {
                    jsonObject.put("key_app_name", adResponse.getApp().getAppName());
                    jsonObject.put("key_app_package_name", adResponse.getApp().getPackageName());
                    jsonObject.put("key_app_developer_name", adResponse.getApp().getDeveloperName());
                    jsonObject.put("key_ad_title", adResponse.getApp().getAppName());
                }
                if (adResponse.getText() != null) {
                    jsonObject.put("key_ad_desc", adResponse.getText().getText());
                }
            } catch (Throwable ignored) {
            }
        }
        return jsonObject;
    }

    /**
     * 打开展示广告的 Activity
     *
     * @param activity 要展示广告的 Activity
     */
    public void show(Activity activity) {
        // A null activity fails with code 2001 and leaves isShowing unchanged, so show can be
        // retried.
        if (activity == null) {
            if (listener != null) {
                listener.onAdShowFail(2001, "sdk\u65e0\u6cd5\u5c55\u793a\u5e7f\u544a");
            }
            return;
        }
        if (!checkCanShow()) {
            return;
        }
        Class<?> activityClass = getActivityClass();
        // The listener is registered before the activity starts so the page can find it by the key
        // passed in the intent.
        if (activityClass != null) {
            String requestKey = getRequestKey();
            // 注册监听，供展示页回调
            ListenerRegistry.getInstance().register(requestKey, extraListener);
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra("key_interaction_listener", requestKey);
            intent.putExtra("key_request_id", reportData.getRequestId());
            intent.putExtra("key_position_id", reportData.getPositionId());
            intent.putExtra("key_is_video", AdJsonParser.hasVideo(adResponse));
            // If reading the material throws, the extra is left out and the activity still starts.
            try {
                intent.putExtra("key_material", adResponse.getMaterial().toString());
            } catch (Exception ignored) {
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Checks run in order: no ad (2001), no network (2000), already shown (2003). Only when all
     * pass are isShowing and showTime set, and the caller may go on to show.
     */
    public boolean checkCanShow() {
        // 参数错误
        if (adResponse == null) {
            if (listener != null) {
                listener.onAdShowFail(2001, "sdk\u65e0\u6cd5\u5c55\u793a\u5e7f\u544a");
            }
            return false;
        }
        // 网络异常
        if (!MeteorUtils.isNetworkAvailable(MeteorUtils.getAppContext())) {
            if (listener != null) {
                listener.onAdShowFail(2000, "\u7f51\u7edc\u9519\u8bef");
            }
            return false;
        }
        if (isShowing.get()) {
            if (listener != null) {
                listener.onAdShowFail(2003, "\u91cd\u590d\u5c55\u793a");
            }
            return false;
        }
        // 置为已展示
        isShowing.set(true);
        // 记录广告展示开始时间
        showTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Updates the load parameters in reportData and then reports the bid result with them.
     */
    public void reportLoadParams(SessionInfo param) {
        reportData.updateLoadParam(param);
        MeteorAdTracker.trackBidResult(reportData);
    }

    /**
     * With a null listener the caching runs without any callback.
     */
    public void preload() {
        cacheVideo(null);
    }

    /**
     * 加载广告
     *
     * @param jsonObject 缓存结果
     * @param param 广告参数
     * @param listener 广告监听
     * @return 是否加载成功
     */
    public boolean loadFromJson(JSONObject jsonObject, SessionInfo param, AdLoadListener<Ad> listener) {
        // Returns false without calling the listener when the JSON or its "response" object is
        // missing or cannot be parsed.
        if (jsonObject == null) {
            return false;
        }
        AdInfo response = AdJsonParser.parseAdInfo(jsonObject.optJSONObject("response"), true);
        if (response == null) {
            return false;
        }
        // 记录请求参数，用于统计
        reportData.setLoadParam(param);
        // 记录加载广告开始时间
        loadStartTime = SystemClock.elapsedRealtime();
        // 设置广告数据
        bindAdData(MeteorUtils.getAppContext(), response, listener, false, false);

        // True means onLoaded has been called; load is tracked with false and no caching is
        // started, and loadStartTime was set just before, so the reported load time is near zero.
        return true;
    }
}
