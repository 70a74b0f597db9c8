/*
 * Holds one ad click: the clicked app's package name and a millisecond timestamp, which Gson maps
 * by the serialized names, plus optional extra text. isExpired measures the age of the click
 * against the current clock.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 广告点击记录实体类
 * 用于存储广告点击记录，包含广告应用包名和点击时间
 */
public class AdClickRecord {
    
    /**
     * 广告应用包名
     */
    @SerializedName("adAppPackageName")
    public String adAppPackageName;
    
    /**
     * 点击时间（时间戳）
     */
    @SerializedName("clickTime")
    public long clickTime;

    public String extraInfo;

    /**
     * 检查记录是否过期（超过72小时）
     * @return 如果超过72小时返回true，否则返回false
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - clickTime;
        // 72 × 60 × 60 × 1000 = 259,200,000 ms, which is below the int limit, so the int product
        // does not overflow before it widens to long.
        long expireTime = 72 * 60 * 60 * 1000; // 72小时的毫秒数
        // A click exactly 72 hours old already counts as expired, while a clickTime in the future
        // gives a negative difference and stays unexpired.
        return diffTime >= expireTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    @Override
    public String toString() {
        return "{" +
                "adAppPackageName='" + adAppPackageName + '\'' +
                ", clickTime=" + clickTime +
                '}';
    }
}
