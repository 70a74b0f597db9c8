/*
 * Builds statistics events from report data and sends them to the SDK's tracker. Each static
 * report helper turns AdReportData into JSON and adds result_code, result_msg and at most one
 * extra key. It then passes the event to the shared instance's report, which logs it and hands it
 * to AdSdkManager.trackEvent. The class also makes random UUID strings for ids and copies position
 * config names into report data.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 广告统计事件：由上报数据构建事件并交给 SDK 的统计服务
 */
public class AdStatsUtil {
    private static final AdStatsUtil INSTANCE = new AdStatsUtil();

    public static AdStatsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Random version-4 UUID string; generateRequestId below builds its id the same way.
     */
    public static String createSessionId() {
        return UUID.randomUUID().toString();
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    public void report(String event, JSONObject properties) {
        Logger.d("ygsdk_STAT", event + " " + properties);
        AdSdkManager.trackEvent(event, properties);
    }

    private static void report(String event, AdReportData reportData, int code, String message) {
        report(event, reportData, code, message, null, null);
    }

    /**
     * Errors from put are swallowed, so an event is still sent even if it lacks a result field.
     */
    private static void report(String event, AdReportData reportData, int code, String message, String extraKey,
                               Object extraValue) {
        JSONObject properties = reportData.toJson();
        try {
            properties.put("result_code", code);
            properties.put("result_msg", message);
            // A null extraKey adds nothing. With a key, a null extraValue removes that key, as
            // JSONObject.put does for null.
            if (extraKey != null) {
                properties.put(extraKey, extraValue);
            }
        } catch (Exception ignored) {
        }
        INSTANCE.report(event, properties);
    }

    public static void reportLoadResult(AdReportData reportData, int code, String message) {
        report("ad_load", reportData, code, message);
    }

    public static void reportIntercept(AdReportData reportData, int code) {
        // Intercepts carry their code with an empty message.
        report("ad_load_intercept", reportData, code, "");
    }

    public static void reportShow(AdReportData reportData, String showInfo, int code, String message) {
        report("ad_show", reportData, code, message, "show_info", showInfo);
    }

    public static void reportBidResult(AdReportData reportData, boolean isWin, int bidPrice) {
        // A win and a loss go to different event names; the code is always 200 and the price sits
        // under bid_price.
        report(isWin ? "ad_bid_win" : "ad_bid_loss", reportData, 200, "", "bid_price", bidPrice);
    }

    public static void reportClick(AdReportData reportData) {
        report("ad_click", reportData, 200, "");
    }

    public static void reportClose(AdReportData reportData) {
        report("ad_close", reportData, 200, "");
    }

    public static void reportReward(AdReportData reportData) {
        report("ad_reward", reportData, 200, "");
    }

    /**
     * 以广告位配置补充上报数据
     */
    public static void fillConfig(AdReportData reportData, PositionConfigBean config) {
        // config must not be null; the four name and id fields overwrite any earlier values in
        // reportData.
        reportData.setAdPosName(config.getAdPosName());
        reportData.setVAdPosId(config.getVAdPosId());
        reportData.setCpAdPosId(config.getCpAdPosId());
        reportData.setVAdPosName(config.getVadPosName());
    }
}
