/*
 * Built through Builder, which writes straight into one instance; result is RESULT_FIX or
 * RESULT_CORRECT depending on which begin method ran last, and 0 if neither ran.
 */
package unnamed;

/**
 * 流星盘价格回传的内容：竞价后的回传（fix）或展示前的修正（correct），价格以分计
 */
public class AdRequestInfo {
    public static final int RESULT_FIX = 1;
    public static final int RESULT_CORRECT = 2;

    private String requestId;
    private String positionId;
    private String platform;
    private int price;
    private int ecpm;
    private int result;

    public String getRequestId() { return requestId; }
    public String getPositionId() { return positionId; }
    public String getPlatform() { return platform; }
    /** 流星盘出价（分） */
    public int getPrice() { return price; }
    /** 对比的价格（分） */
    public int getEcpm() { return ecpm; }
    public int getResult() { return result; }

    /**
     * build returns the same instance the setters write to, so setter calls after build change the
     * returned object.
     */
    public static final class Builder {
        private final AdRequestInfo info = new AdRequestInfo();

        public Builder beginFix() { info.result = RESULT_FIX; return this; }
        public Builder beginCorrect() { info.result = RESULT_CORRECT; return this; }
        public Builder requestId(String v) { info.requestId = v; return this; }
        public Builder positionId(String v) { info.positionId = v; return this; }
        public Builder platform(String v) { info.platform = v; return this; }
        /**
         * Whole cents, e.g. 1.23 yuan is passed as 123.
         */
        public Builder priceCents(int v) { info.price = v; return this; }
        public Builder ecpmCents(int v) { info.ecpm = v; return this; }

        public AdRequestInfo build() {
            return info;
        }
    }
}
