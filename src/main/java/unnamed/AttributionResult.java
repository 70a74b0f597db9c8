/*
 * Parses the attribution server's JSON into read-only fields. code comes from the top level, and
 * four values come from the nested data object.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The attribution server's answer. Without one, code is 0 and the strings are empty.
 */
public class AttributionResult {
    private int code;
    private boolean natureChannel;
    private String activityChannel = "";
    private boolean attributionSuccess;
    private String winningIdea = "";

    /**
     * response must not be null. The opt methods give 0, false or "" for missing keys, and a
     * missing or non-object data leaves the field defaults.
     */
    static AttributionResult parse(JSONObject response) {
        AttributionResult result = new AttributionResult();
        result.code = response.optInt("code");
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            result.natureChannel = data.optBoolean("isNatureChannel");
            // optString gives "" for a missing key but the string form of any other value; e.g. a
            // number 5 becomes "5".
            result.activityChannel = data.optString("activityChannel");
            result.attributionSuccess = data.optBoolean("isAttributionSuccess");
            result.winningIdea = data.optString("winningIdea");
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public boolean isNatureChannel() {
        return natureChannel;
    }

    public String getActivityChannel() {
        return activityChannel;
    }

    public boolean isAttributionSuccess() {
        return attributionSuccess;
    }

    public String getWinningIdea() {
        return winningIdea;
    }
}
