/*
 * Holds the result of the price request. Setters fill the fields, and getCode, getMessage and
 * getEcpm return resultCode, resultInfo and price under other names.
 */
package unnamed;

/**
 * 流星盘价格接口的结果：结果码 200 时 price 为出价（元）
 */
public class AdConfigResponse {
    private String dspVersion;
    private String sspVersion;
    private double price;
    private int resultCode;
    private String resultInfo;

    public void setDspVersion(String dspVersion) { this.dspVersion = dspVersion; }
    public void setSspVersion(String sspVersion) { this.sspVersion = sspVersion; }
    public void setPrice(double price) { this.price = price; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public void setResultInfo(String resultInfo) { this.resultInfo = resultInfo; }

    public int getCode() { return resultCode; }
    public String getMessage() { return resultInfo; }
    /**
     * Returns price as stored, with no conversion.
     */
    public double getEcpm() { return price; }
}
