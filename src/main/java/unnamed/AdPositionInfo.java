/*
 * Carries the identifiers of one price request's position; fields are set only through Builder and
 * read through the getters.
 */
package unnamed;

/**
 * 流星盘价格请求的代码位信息
 */
public class AdPositionInfo {
    private String requestId;
    private String positionId;
    private String vAdPosId;
    private String adPosId;
    private int adPosType;
    private String sessionId;
    private String sourceSessionId;

    public String getRequestId() { return requestId; }
    public String getPositionId() { return positionId; }
    public String getVAdPosId() { return vAdPosId; }
    public String getAdPosId() { return adPosId; }
    public int getAdPosType() { return adPosType; }
    public String getSessionId() { return sessionId; }
    public String getSourceSessionId() { return sourceSessionId; }

    /**
     * Every setter writes straight into one instance, so calls made after build still change the
     * object already returned.
     */
    public static final class Builder {
        private final AdPositionInfo info = new AdPositionInfo();

        public Builder requestId(String v) { info.requestId = v; return this; }
        public Builder positionId(String v) { info.positionId = v; return this; }
        public Builder vAdPosId(String v) { info.vAdPosId = v; return this; }
        /**
         * The scene ad id lands in adPosId, so getAdPosId returns what this setter received.
         */
        public Builder sceneAdId(String v) { info.adPosId = v; return this; }
        /**
         * Fills adPosType; getAdPosType reads 0 when this was never called.
         */
        public Builder adPositionType(int v) { info.adPosType = v; return this; }
        public Builder sessionId(String v) { info.sessionId = v; return this; }
        public Builder sourceSessionId(String v) { info.sourceSessionId = v; return this; }

        public AdPositionInfo build() {
            return info;
        }
    }
}
