/*
 * Mutable holder for the statistics a code position exposes: source and position type, ecpm,
 * strategy and session ids, and flags. Fields are public and also have plain setters.
 */
package unnamed;

import com.yao.guang.adcore.global.AdSourceType;

/**
 * 代码位对外提供的统计数据
 */
public class AdStatsData {
    public String sourceType;
    public int adPosType;
    /**
     * ecpm and checkSameResource are boxed, so they stay null until set.
     */
    public Double ecpm;
    public String stgId;
    public String sourceSessionId;
    public String positionId;
    /**
     * effective starts true; every other field starts as null, 0 or false.
     */
    public boolean effective = true;
    public Integer checkSameResource;
    public AdSourceType adSourceType;
    public String packageName;

    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public void setAdPosType(int adPosType) { this.adPosType = adPosType; }
    public void setEcpm(Double ecpm) { this.ecpm = ecpm; }
    public void setStgId(String stgId) { this.stgId = stgId; }
    public void setSourceSessionId(String sourceSessionId) { this.sourceSessionId = sourceSessionId; }
    public void setPositionId(String positionId) { this.positionId = positionId; }
    public void setEffective(boolean effective) { this.effective = effective; }
    public void setCheckSameResource(Integer checkSameResource) { this.checkSameResource = checkSameResource; }
    public void setAdSourceType(AdSourceType adSourceType) { this.adSourceType = adSourceType; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
}
