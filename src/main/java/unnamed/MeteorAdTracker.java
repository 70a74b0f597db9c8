/*
 * Builds and reports ad analytics events. Each track method starts an EventBuilder through
 * newEvent and fills the shared fields with fillCommonParams. Some also add playback flags with
 * addPlaybackMetrics before adding their own fields. The event then goes either through trackEvent
 * to AdStatsUtil, or through trackEventWithDevice to ExternalTracker with brand, app version and
 * sdk version added. Four static sets keyed by request id hold the shared state: trackAdLoad
 * records loaded ids, clicks and both download events report at most once per request while it is
 * marked loaded, and trackAdClose clears all four records for that request.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 广告事件埋点上报，同一请求的点击、下载开始、下载结束事件只上报一次
 */
public class MeteorAdTracker {

    /**
     * Holds the request ids seen by trackAdLoad, and deduplication applies only to ids in this
     * set. The copy-on-write sets let tracking calls on several threads read and add without
     * locks.
     */
    public static final CopyOnWriteArraySet<String> loadedIds = new CopyOnWriteArraySet<>();
    /**
     * Holds the ids whose click has already been reported; isDuplicateEvent fills it. The next two
     * sets do the same for download start and download end.
     */
    public static final CopyOnWriteArraySet<String> clickedIds = new CopyOnWriteArraySet<>();
    public static final CopyOnWriteArraySet<String> dlStartIds = new CopyOnWriteArraySet<>();
    public static final CopyOnWriteArraySet<String> dlEndIds = new CopyOnWriteArraySet<>();

    /**
     * For a loaded request id, the first call adds the id to set and returns false, and later
     * calls return true until trackAdClose removes it. Ids that were never loaded, and a null
     * adInfo, always return false and are not recorded.
     */
    public static boolean isDuplicateEvent(AdReportData adInfo, CopyOnWriteArraySet<String> set) {
        if (null != adInfo) {
            String requestId = adInfo.getRequestId();
            // add is atomic and false when the id is already there, so of two threads reporting
            // the same event only one goes on.
            if (isLoadedRequest(requestId) && !set.add(requestId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对需要携带设备和版本信息的事件进行追踪埋点
     *
     * @param eventName  事件名
     * @param properties 参数
     */
    public static void trackEventWithDevice(String eventName, JSONObject properties) {
        // Events without a name are dropped before any property is touched.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Device fields are best effort. If the package lookup or the config read throws, filling
        // stops at that point, but the event is still sent.
        try {
            properties.put("$brand", Build.BRAND);
            PackageInfo packageInfo = MeteorUtils.getAppContext().getPackageManager().getPackageInfo(MeteorUtils.getAppContext().getPackageName(), 0);
            properties.put("app_version_name", packageInfo.versionName);
            SdkBuildConfig buildConfig = AdConfigLoader.get(SdkBuildConfig.class);
            if (buildConfig != null) {
                properties.put("sdk_version", buildConfig.getSdkVersionCode());
            }
        } catch (Throwable ignored) {
        }

        if (MeteorUtils.isDebugMode()) {
            Logger.info("Meteor", "埋点" + eventName + " = " + properties.toString());
        }
        // Events with device fields go to ExternalTracker instead of AdStatsUtil.
        ExternalTracker.getInstance().track(eventName, properties);
    }

    /**
     * 对事件进行追踪埋点
     *
     * @param eventName  事件名
     * @param properties 参数
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (MeteorUtils.isDebugMode()) {
            Logger.info("Meteor", "埋点" + eventName + " = " + properties.toString());
        }
        // Plain events go only to AdStatsUtil, with no device fields.
        AdStatsUtil.getInstance().report(eventName, properties);
    }

    /**
     * 竞价结果
     */
    public static void trackBidResult(AdReportData adInfo) {
        // Bid results are not deduplicated. A null adInfo yields an event that carries only the
        // sdk fields from fillCommonParams.
        EventBuilder builder = fillCommonParams(newEvent("meteor_bid_result_postback"), adInfo);

        if (null != adInfo) {
            builder.putDouble("ad_ecpm_number", adInfo.getEcpmNumber())
                    .putDouble("ad_ecpm_offer", adInfo.getEcpmOffer())
                    .putString("adpos_id", adInfo.getAdPosId())
                    .putString("v_adpos_id", adInfo.getVAdPosId())
                    .putDouble("postback_price", adInfo.getPrice())
                    .putBoolean("is_result", adInfo.isResult())
                    .putString("source_platform", adInfo.getSourcePlatform());

        }

        builder.send();
    }

    /**
     * 广告点击
     */
    public static void trackAdClick(AdReportData adInfo, long clickTime, long fillTime, int clickType) {
        // Deduplication runs before building, so a repeated click on a loaded request returns with
        // nothing sent. adInfo is always non-null in this branch, so the log line can read its id.
        if (isDuplicateEvent(adInfo, clickedIds)) {
            if (MeteorUtils.isDebugMode()) {
                Logger.info("Meteor", "埋点拦截：点击事件，requestId=" + adInfo.getRequestId());
            }
            return;
        }

        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_click"), adInfo);

        // 播放进度
        addPlaybackMetrics(builder, adInfo);

        if (null != adInfo) {
            builder.putInt("click_location", adInfo.getClickLocation())
                    .putString("adpos_id", adInfo.getAdPosId())
                    .putString("v_adpos_id", adInfo.getVAdPosId());
        }

        // take is fillTime minus clickTime, floored at zero; for example, click 5000 and fill 3000
        // give 0. Clicks are sent with device fields.
        builder.putLong("take", elapsedTime(clickTime, fillTime))
                .putString("click_type", clickTypeOf(clickType))
                .sendWithDevice();
    }

    /**
     * 广告关闭，同时移除该请求的去重记录
     */
    public static void trackAdClose(AdReportData adInfo, long showTime, long closeTime) {
        // The close event itself is never deduplicated, and it is sent before the records are
        // cleared.
        fillCommonParams(newEvent("meteor_ad_close"), adInfo)
                .putLong("take", elapsedTime(showTime, closeTime))
                .send();

        if (null != adInfo) {
            String requestId = adInfo.getRequestId();
            // The four remove calls run inside the log message, so clearing happens even though it
            // looks like logging, and this log is not gated on debug mode. Afterward the request
            // counts as not loaded, so its clicks and downloads are no longer deduplicated until
            // trackAdLoad sees the id again.
            Logger.info("Meteor", "埋点拦截：移除拦截，requestId=" + requestId
                    + ", isClickSuccess=" + clickedIds.remove(requestId)
                    + ", isDlStartSuccess=" + dlStartIds.remove(requestId)
                    + ", isDlEndSuccess=" + dlEndIds.remove(requestId)
                    + ", isLoadSuccess=" + loadedIds.remove(requestId));
        }
    }

    /**
     * 广告曝光异常
     */
    public static void trackImpressionError(AdReportData adInfo, int errorCode, String error) {
        // Sent on every call, with the common fields and the error text in result_info.
        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_impression_error"), adInfo);
        builder.putString("result_info", error)
                .send();
    }

    /**
     * 广告已加载
     */
    public static void trackAdLoad(AdReportData adInfo, long loadTime, long loadEndTime, boolean isSuccess) {
        if (null != adInfo) {
            // The id is recorded even when the load failed, so later clicks and downloads for it
            // are deduplicated either way. Only a successful load sends an event.
            loadedIds.add(adInfo.getRequestId());
        }

        if (isSuccess) {
            EventBuilder builder = fillCommonParams(newEvent("meteor_ad_load"), adInfo);
            builder.putLong("take", elapsedTime(loadTime, loadEndTime)).send();
        }
    }

    /**
     * 广告曝光
     */
    public static void trackAdImpression(AdReportData adInfo) {
        // Impressions are never deduplicated and are sent with device fields.
        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_impression"), adInfo);

        if (null != adInfo) {
            builder.putDouble("ad_ecpm_offer", adInfo.getEcpmOffer())
                    .putDouble("ad_ecpm_number", adInfo.getEcpmNumber())
                    .putDouble("loss_ecpm_real", adInfo.getPrice())
                    .putString("adpos_id", adInfo.getAdPosId())
                    .putString("v_adpos_id", adInfo.getVAdPosId());
        }

        builder.sendWithDevice();
    }

    /**
     * 广告：客户端渲染结果统计
     */
    public static void trackImpressionResult(AdReportData adInfo, long displayResultTime, long fillTime) {
        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_impression_result"), adInfo);
        addPlaybackMetrics(builder, adInfo);

        if (null != adInfo) {
            builder.putInt("land_type", adInfo.getLandType());
        }

        // take is fillTime minus displayResultTime, floored at zero.
        builder.putLong("take", elapsedTime(displayResultTime, fillTime))
                .send();
    }

    /**
     * 广告：曝光渲染样式
     */
    public static void trackImpressionStyle(AdReportData adInfo, long displayResultTime, long fillTime) {
        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_impression_style"), adInfo);
        if (null != adInfo) {
            builder.putInt("rendering_style", adInfo.getRenderingStyle());
        }
        builder.putLong("take", elapsedTime(displayResultTime, fillTime))
                .send();
    }

    /**
     * 广告下载开始
     */
    public static void trackDownloadStart(AdReportData adInfo, long clickTime, long downloadTime, int clickType) {
        // Uses the same deduplication as clicks, keyed in dlStartIds.
        if (isDuplicateEvent(adInfo, dlStartIds)) {
            if (MeteorUtils.isDebugMode()) {
                Logger.info("Meteor", "埋点拦截：下载开始事件，requestId=" + adInfo.getRequestId());
            }
            return;
        }

        fillCommonParams(newEvent("meteor_ad_dl"), adInfo)
                .putLong("take", elapsedTime(clickTime, downloadTime))
                .putString("click_type", clickTypeOf(clickType))
                .send();
    }

    /**
     * 广告下载完成
     */
    public static void trackDownloadCompleted(AdReportData adInfo, long downloadTime, long downloadedTime, int clickType) {
        // Download completion is deduplicated through dlEndIds and, unlike download start, carries
        // playback flags.
        if (isDuplicateEvent(adInfo, dlEndIds)) {
            if (MeteorUtils.isDebugMode()) {
                Logger.info("Meteor", "埋点拦截：下载结束事件，requestId=" + adInfo.getRequestId());
            }
            return;
        }

        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_dl_completed"), adInfo);
        addPlaybackMetrics(builder, adInfo);

        builder.putLong("take", elapsedTime(downloadTime, downloadedTime))
                .putString("click_type", clickTypeOf(clickType))
                .send();
    }

    /**
     * 广告准备下载
     */
    public static void trackReadyDownload(AdReportData adInfo, long downloadedTime, long installReadyTime, int clickType) {
        // The ready-to-download and install events that follow are never deduplicated; each sends
        // only take and click_type beyond the common fields.
        fillCommonParams(newEvent("meteor_ad_ready_dl"), adInfo)
                .putLong("take", elapsedTime(downloadedTime, installReadyTime))
                .putString("click_type", clickTypeOf(clickType))
                .send();
    }

    /**
     * 广告安装
     */
    public static void trackInstall(AdReportData adInfo, long installReadyTime, long installTime, int clickType) {
        fillCommonParams(newEvent("meteor_ad_install"), adInfo)
                .putLong("take", elapsedTime(installReadyTime, installTime))
                .putString("click_type", clickTypeOf(clickType))
                .send();
    }

    /**
     * 广告安装完成
     */
    public static void trackInstallCompleted(AdReportData adInfo, long installTime,
                                             long installedTime, int clickType) {
        fillCommonParams(newEvent("meteor_ad_install_completed"), adInfo)
                .putLong("take", elapsedTime(installTime, installedTime))
                .putString("click_type", clickTypeOf(clickType))
                .send();
    }

    /**
     * 广告：拉起
     */
    public static void trackPullUp(AdReportData adInfo, int landingType) {
        // Carries the same bid fields as trackBidResult, minus price, result and source platform.
        EventBuilder builder = fillCommonParams(newEvent("meteor_ad_pullup"), adInfo);

        if (null != adInfo) {
            builder.putDouble("ad_ecpm_number", adInfo.getEcpmNumber())
                    .putDouble("ad_ecpm_offer", adInfo.getEcpmOffer())
                    .putString("adpos_id", adInfo.getAdPosId())
                    .putString("v_adpos_id", adInfo.getVAdPosId());
        }

        builder.send();
    }

    /**
     * 广告：激励广告奖励
     */
    public static void trackRewarded(AdReportData adInfo, long displayResultTime, long fillTime) {
        fillCommonParams(newEvent("meteor_ad_rewarded"), adInfo)
                .putLong("take", elapsedTime(displayResultTime, fillTime))
                .send();
    }

    /**
     * Adds the fields shared by every event. The sdk version name is always added, the build
     * config fields when the config loads, and the ad fields only for a non-null adInfo. Boxed
     * numbers from the response fall back to defaults when null: render_style and black_tech to
     * -1, template_type to "0", and the score, markNum, abGroupId and ad_sort to 0. Unboxing a
     * null there would throw.
     */
    public static EventBuilder fillCommonParams(EventBuilder builder, AdReportData adInfo) {
        builder.putString("ssp_sdk_version", MeteorUtils.getVersionName());
        // A failing config lookup only leaves out the two sdk fields.
        try {
            SdkBuildConfig buildConfig = AdConfigLoader.get(SdkBuildConfig.class);
            if (buildConfig != null) {
                builder.putInt("sdk_version_code", buildConfig.getSdkVersionCode())
                        .putString("sdk_version_name", buildConfig.getSdkVersionName());

            }
        } catch (Exception ignored) {
        }
        
        if (null == adInfo) {
            return builder;
        }

        builder.putString("bid_request_id", adInfo.getRequestId())
                .putString("placement_id", adInfo.getPositionId())
                .putInt("ad_pos_type", adInfo.getAdPosType())
                .putString("ad_pos_type_name", adInfo.getAdPosTypeName());

        // Session fields are added only when the request has a session.
        SessionInfo sessionInfo = adInfo.getSession();
        if (null != sessionInfo) {
            builder.putString("session_id", sessionInfo.getSessionId())
                    .putString("replace_session_id", sessionInfo.getReplaceSessionId());
        }

        AdInfo adDataResponse = adInfo.getAdDataResponse();
        if (null != adDataResponse) {
            // is_predict and is_voice are true only for a non-null value above 0, and
            // template_type is sent as a string.
            builder.putString("dsp_version", adDataResponse.getDspVersion())
                    .putString("ssp_version", adDataResponse.getSspVersion())
                    .putInt("render_style", adDataResponse.getRenderStyle() != null ? adDataResponse.getRenderStyle() : -1)
                    .putInt("black_tech", adDataResponse.getBlackTech() != null ? adDataResponse.getBlackTech() : -1)
                    .putString("ad_planid", adDataResponse.getPlanId())
                    .putString("ad_plan_name", adDataResponse.getPlanName())
                    .putString("ad_ideasid", adDataResponse.getIdeasId())
                    .putString("ad_ideas_name", adDataResponse.getIdeasName())
                    .putString("app_id", adDataResponse.getAppId())
                    .putString("template_type", adDataResponse.getTemplateType() != null ? adDataResponse.getTemplateType() + "" : "0")
                    .putString("material_type", adDataResponse.getMaterialType())
                    .putFloat("prediceScore", adDataResponse.getPredictScore() != null ? adDataResponse.getPredictScore() : 0F)
                    .putString("predictInfo", adDataResponse.getPredictInfo())
                    .putLong("markNum", adDataResponse.getMarkNum() != null ? adDataResponse.getMarkNum() : 0)
                    .putString("strategyName", adDataResponse.getStrategyName())
                    .putBoolean("is_predict", adDataResponse.getPredict() != null && adDataResponse.getPredict() > 0)
                    .putLong("abGroupId", adDataResponse.getAbGroupId() != null ? adDataResponse.getAbGroupId() : 0)
                    .putBoolean("is_voice", adDataResponse.getVoice() != null && adDataResponse.getVoice() > 0)
                    .putInt("ad_sort", adDataResponse.getAdSort() != null?adDataResponse.getAdSort(): 0)
                    .putInt("black_tech_a", adDataResponse.getBlackTechA())
                    .putInt("black_tech_b", adDataResponse.getBlackTechB())
                    .putString("labelinfo", adDataResponse.getLabelInfo()); // 广告标签信息


            // Each optional part of the response adds its fields only when present, so the set of
            // keys varies from ad to ad.
            if (null != adDataResponse.getApp()) {
                AppInfo appInfo = adDataResponse.getApp();
                builder.putString("ad_appid", appInfo.getAppId())
                        .putString("ad_app_name", appInfo.getAppName())
                        .putString("promotion_style", promotionStyleOf(appInfo.getAppType()))
                        .putString("app_package_name", appInfo.getPackageName())
                        .putInt("dl_type", appInfo.getInstallType());
            }

            if (null != adDataResponse.getVideo()) {
                AdMaterial videoMediaInfo = adDataResponse.getVideo();
                builder.putString("video_id", videoMediaInfo.getId())
                        .putString("video_name", videoMediaInfo.getName());
            }

            if (null != adDataResponse.getText()) {
                AdMaterial textMediaInfo = adDataResponse.getText();
                builder.putString("textid", textMediaInfo.getId())
                        .putString("text_name", textMediaInfo.getName());
            }

            if (null != adDataResponse.getPic()) {
                AdMaterial picMediaInfo = adDataResponse.getPic();
                builder.putString("pic_id", picMediaInfo.getId())
                        .putString("pic_name", picMediaInfo.getName());
            }
        }
        return builder;
    }

    /**
     * Sets video flags from play time and duration. progress is playTime as a percentage of
     * duration. For example, playTime 4000 and duration 10000 give progress 40, so total_play,
     * play_25_feed and play_3s_feed are 1 and the others are 0. The 3s and 5s flags compare
     * playTime against 3000 and 5000.
     */
    public static EventBuilder addPlaybackMetrics(EventBuilder builder, AdReportData adInfo) {
        if (null == adInfo) {
            return builder;
        }

        long playTime = adInfo.getPlayTime();
        // A negative duration is clamped to 0, so progress stays -1 and every percentage flag is
        // 0.
        long duration = Math.max(adInfo.getDuration(), 0L);
        double progress = -1.0;
        if (duration > 0) {
            progress = playTime * 100.0 / duration;
        }

        // 视频播放进度
        return builder.putInt("total_play", playTime > 0L ? 1 : 0)
                .putInt("play_100_feed", progress >= 100 ? 1 : 0)
                .putInt("play_75_feed", progress >= 75 ? 1 : 0)
                .putInt("play_50_feed", progress >= 50 ? 1 : 0)
                .putInt("play_25_feed", progress >= 25 ? 1 : 0)
                .putInt("play_5s_feed", playTime >= 5 * 1000 ? 1 : 0)
                .putInt("play_3s_feed", playTime >= 3 * 1000 ? 1 : 0)
                .putLong("ad_lag_time", adInfo.getLagTime())
                .putInt("ad_lag_feed", adInfo.getLagFeed());
    }

    /**
     * Only -99 maps to "1"; every other value maps to "0".
     */
    public static String clickTypeOf(int clickType) {
        return clickType == -99 ? "1" : "0";
    }

    public static String promotionStyleOf(String promotionStyle) {
        // Any value other than exactly "app", including null, gets the other label.
        return "app".equals(promotionStyle) ? "APP" : "微信小程序";
    }

    public static long elapsedTime(long from, long to) {
        // Negative spans are clamped to 0; for example, from 900 to 400 gives 0 rather than -500.
        return Math.max(to - from, 0L);
    }

    public static boolean isLoadedRequest(String requestId) {
        return null != loadedIds && loadedIds.contains(requestId);
    }

    public static EventBuilder newEvent(String eventName) {
        return new EventBuilder().setEventName(eventName);
    }

    /**
     * Collects key-value pairs into one JSONObject and sends them under eventName. Each put
     * returns the builder so calls can chain. A key that is put twice keeps its last value,
     * because JSONObject.put replaces it.
     */
    public static class EventBuilder {
        public final JSONObject params = new JSONObject();
        public String eventName;

        /**
         * JSON errors are swallowed and that key is left out, so one bad value does not stop the
         * event; Android's JSONObject rejects NaN and infinite numbers this way. A null value
         * removes the key rather than storing JSON null.
         */
        public final <T> EventBuilder put(String key, T value) {
            try {
                params.put(key, value);
            } catch (Exception ignored) {
            }
            return this;
        }

        public EventBuilder putDouble(String key, double value) {
            return put(key, value);
        }

        public EventBuilder putFloat(String key, float value) {
            return put(key, value);
        }

        public EventBuilder putInt(String key, int value) {
            return put(key, value);
        }

        public EventBuilder putLong(String key, long value) {
            return put(key, value);
        }

        public EventBuilder putString(String key, String value) {
            return put(key, value);
        }

        public EventBuilder putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        /**
         * Goes through trackEvent, which drops the event when eventName is null or empty.
         */
        public void send() {
            trackEvent(eventName, params);
        }

        public void sendWithDevice() {
            trackEventWithDevice(eventName, params);
        }

    }
}
