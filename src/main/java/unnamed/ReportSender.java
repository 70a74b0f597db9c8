/*
 * Packs an exchange request and its response, result code, message, three timings and a step log
 * into one JSON object. It reports that object as the "ad_exchange_result" event through
 * AdStatsUtil.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 广告替换结果的上报
 */
public class ReportSender {

    public static void send(JSONObject request, JSONObject response, int code, String msg, long requestCost,
                            long parseCost, long totalCost, String stepLog) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("request", request).put("response", response).put("code", code).put("msg", msg)
                    .put("request_cost", requestCost).put("parse_cost", parseCost).put("total_cost", totalCost)
                    .put("step_log", stepLog);
        } catch (Exception ignored) {
        }
        // The report goes out even if a put failed, carrying only the keys set before the failure.
        AdStatsUtil.getInstance().report("ad_exchange_result", properties);
    }
}
