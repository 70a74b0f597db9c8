/*
 * Holds the parameters of one meteor request: request and position ids, the integrator's report
 * snapshot, offered and corrected prices, and the replacement ad's platform, placement and
 * session. Every field is written only through the nested Builder, where each setter assigns one
 * field and returns the builder so calls can chain. The getters expose a subset of the fields to
 * readers. getUserId reads userIdentity, and getExtra reads rewardParams.
 */
package unnamed;

/**
 * 一次流星盘请求的参数：请求与代码位、接入方的上报快照、价格与替换信息。由 BidReporter.sessionBuilder 构建
 */
public class SessionInfo {
    private String appId;
    private String requestId;
    private String positionId;
    /**
     * Numeric ad position type. ShowSessionRecorder also uses this number as the suffix of its
     * stored value.
     */
    private int adPositionType;
    /**
     * Integrator's report snapshot, stored as the reference handed to the builder.
     */
    private AdReportData reportParams;
    private String vAdPosId;
    private String sceneAdId;
    private String userIdentity;
    /**
     * Reward callback parameters, read back through getExtra.
     */
    private String rewardParams;
    /**
     * offerEcpm is the price as offered and correctedEcpm is the adjusted price; priceUpdated
     * tells whether the price has changed.
     */
    private double offerEcpm;
    private double correctedEcpm;
    private boolean priceUpdated;
    private String platform;
    private double secondPrice;
    private double priceYuan;
    /**
     * sessionId names this position's session, and sourceSessionId names the session it came from.
     */
    private String sessionId;
    private String sourceSessionId;
    /**
     * The replace fields describe the ad that takes this one's place.
     */
    private double replaceAdEcpm;
    private String replacePlatform;
    private String replacePlacementId;
    private String replaceSessionId;
    private String adHeadline;
    private String adSummary;
    private String adAppDeveloperName;
    private String adAppName;
    private String adAppPackageName;
    /**
     * Start time of the exchange, as a long set by the caller.
     */
    private long startTimeExchange;

    public String getAppId() { return appId; }
    public String getRequestId() { return requestId; }
    public String getPositionId() { return positionId; }
    public int getAdPositionType() { return adPositionType; }
    public AdReportData getReportParams() { return reportParams; }
    public String getVAdPosId() { return vAdPosId; }
    public String getSceneAdId() { return sceneAdId; }
    public String getUserId() { return userIdentity; }
    /** 激励验证的回传参数 */
    public String getExtra() { return rewardParams; }
    public double getOfferEcpm() { return offerEcpm; }
    public double getCorrectedEcpm() { return correctedEcpm; }
    public boolean isPriceUpdated() { return priceUpdated; }
    public String getPlatform() { return platform; }
    public double getPriceYuan() { return priceYuan; }
    public String getSessionId() { return sessionId; }
    public String getReplaceSessionId() { return replaceSessionId; }

    /**
     * Fills a single SessionInfo in place. build returns that same object rather than a copy, so a
     * setter called after build changes the instance already handed out, and calling build twice
     * gives one shared object.
     */
    public static final class Builder {
        private final SessionInfo info = new SessionInfo();

        public Builder appId(String v) { info.appId = v; return this; }
        public Builder requestId(String v) { info.requestId = v; return this; }
        public Builder positionId(String v) { info.positionId = v; return this; }
        public Builder adPositionType(int v) { info.adPositionType = v; return this; }
        public Builder reportParams(AdReportData v) { info.reportParams = v; return this; }
        public Builder vAdPosId(String v) { info.vAdPosId = v; return this; }
        public Builder sceneAdId(String v) { info.sceneAdId = v; return this; }
        public Builder userIdentity(String v) { info.userIdentity = v; return this; }
        public Builder rewardParams(String v) { info.rewardParams = v; return this; }
        public Builder offerEcpm(double v) { info.offerEcpm = v; return this; }
        public Builder correctedEcpm(double v) { info.correctedEcpm = v; return this; }
        public Builder priceUpdated(boolean v) { info.priceUpdated = v; return this; }
        public Builder platform(String v) { info.platform = v; return this; }
        public Builder secondPrice(double v) { info.secondPrice = v; return this; }
        public Builder priceYuan(double v) { info.priceYuan = v; return this; }
        public Builder sessionId(String v) { info.sessionId = v; return this; }
        public Builder sourceSessionId(String v) { info.sourceSessionId = v; return this; }
        public Builder replaceAdEcpm(double v) { info.replaceAdEcpm = v; return this; }
        public Builder replacePlatform(String v) { info.replacePlatform = v; return this; }
        public Builder replacePlacementId(String v) { info.replacePlacementId = v; return this; }
        public Builder replaceSessionId(String v) { info.replaceSessionId = v; return this; }
        public Builder adHeadline(String v) { info.adHeadline = v; return this; }
        public Builder adSummary(String v) { info.adSummary = v; return this; }
        public Builder adAppDeveloperName(String v) { info.adAppDeveloperName = v; return this; }
        public Builder adAppName(String v) { info.adAppName = v; return this; }
        public Builder adAppPackageName(String v) { info.adAppPackageName = v; return this; }
        public Builder startTimeExchange(long v) { info.startTimeExchange = v; return this; }

        /**
         * Performs no checks, so any field never set keeps its Java default: null, 0, 0.0 or
         * false.
         */
        public SessionInfo build() {
            return info;
        }
    }
}
