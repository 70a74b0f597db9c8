package unnamed;

/**
 * Where the SDK's servers and WeChat's sign-in API are. The SDK's own host is not in the code: the setting
 * "ygsdk.server" (a system property, or serverUrl set before the first request) points it at the server in use.
 */
public final class ApiUrls {
    public static String serverUrl = System.getProperty("ygsdk.server", "");
    public static String wxApiUrl = System.getProperty("ygsdk.wxapi", "https://api.weixin.qq.com");

    public static String getStatsUrl() {
        return serverUrl + "/stats/upload";
    }

    public static String getAdConfigUrl() {
        return serverUrl + "/ad/config";
    }

    public static String getPositionConfigUrl(String adPosId) {
        return serverUrl + "/ad/position?adPosId=" + adPosId;
    }

    public static String getExchangeUrl() {
        return serverUrl + "/ad/exchange";
    }

    public static String getAttributionUrl() {
        return serverUrl + "/attribution";
    }

    /** The meteor ad server: price, ad data and price report */
    public static String getConfigUrl() {
        return serverUrl + "/meteor/config";
    }

    public static String getDataUrl() {
        return serverUrl + "/meteor/data";
    }

    public static String getReportUrl() {
        return serverUrl + "/meteor/report";
    }

    public static String getWxTokenUrl() {
        return wxApiUrl + "/sns/oauth2/access_token";
    }

    public static String getWxUserInfoUrl() {
        return wxApiUrl + "/sns/userinfo";
    }
}
