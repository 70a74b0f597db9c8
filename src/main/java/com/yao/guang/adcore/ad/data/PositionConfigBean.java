/*
 * Holds one ad position's configuration as plain public fields. Position-level settings sit on the
 * outer class, and each ad slot is one PositionConfigItem in the adConfig and bidConfigs lists.
 * Callers read the fields directly or through getters, which return the stored values and lists as
 * they are. The two timeouts and fillCount start with non-zero values. Every other primitive
 * starts at zero or false, and every reference starts at null until set. A loader takes its own
 * item through copy() before changing it, so the shared configuration keeps its values.
 */
package com.yao.guang.adcore.ad.data;

import java.util.List;
import java.util.Map;

/**
 * 广告位配置，由配置服务的广告位接口下发（JSON 字段名即属性名）
 */
public class PositionConfigBean {
    public String adPosId;
    public String adPosName;
    public String vAdPosId;
    public String cpAdPosId;
    public String vadPosName;
    public int adPositionType;
    /** 分层超时（毫秒） */
    public long layerTimeout = 3000;
    /** 竞价组超时（毫秒） */
    public long bidTimeout = 3000;
    /** 竞价组并行拉取填充 */
    public boolean parallelBidding;
    /** 瀑布流需要填充的广告个数 */
    public int fillCount = 1;
    public boolean enableCache;
    public boolean configFromCache;
    public boolean algStrategy;
    /**
     * Values are boxed Doubles and may be null, and the map itself is null until assigned.
     */
    public Map<String, Double> predictEcpmMap;
    public String predictId;
    public int autoStrategyType;
    /**
     * Both lists hold the same item type and stay null until assigned, so check them before
     * iterating.
     */
    public List<PositionConfigItem> adConfig;
    public List<PositionConfigItem> bidConfigs;

    /** 自动策略类型大于 0 即为自动策略 */
    public static boolean isAutoStrategy(int autoStrategyType) {
        // For example, 0 and -1 give false, while 1 and 2 give true.
        return autoStrategyType > 0;
    }

    /**
     * The outer getters cover every field except adPosId, adPositionType, the two timeouts,
     * parallelBidding and fillCount, which are read as public fields.
     */
    public String getAdPosName() { return adPosName; }
    public String getVAdPosId() { return vAdPosId; }
    public String getCpAdPosId() { return cpAdPosId; }
    public String getVadPosName() { return vadPosName; }
    public List<PositionConfigItem> getAdConfig() { return adConfig; }
    public List<PositionConfigItem> getBidConfigs() { return bidConfigs; }
    public boolean isConfigFromCache() { return configFromCache; }
    public boolean isAlgStrategy() { return algStrategy; }
    public Map<String, Double> getPredictEcpmMap() { return predictEcpmMap; }
    public String getPredictId() { return predictId; }
    public int getAutoStrategyType() { return autoStrategyType; }
    public boolean isEnableCache() { return enableCache; }

    /**
     * 一个代码位的配置
     */
    public static class PositionConfigItem implements Cloneable {
        /**
         * Every field is a primitive, a String or a Double, and all of these are immutable. The
         * field-by-field copy made by copy() is therefore fully independent: calling setAdId on a
         * copy leaves the source item unchanged.
         */
        public String adId;
        public String adName;
        public String adPlatform;
        public int adType;
        public String adTypeName;
        public String adProductID;
        public String vAdPosId;
        public String cpAdPosId;
        public String vadPosName;
        public String adPosName;
        public int adPositionType;
        public String adPositionTypeName;
        public int adStyle;
        public int errorClickRate;
        public int screenAdCountDown;
        /**
         * Starts at 3000, the same initial value as the outer layerTimeout and bidTimeout, while
         * the other numeric fields start at 0.
         */
        public long bestWaiting = 3000;
        public int autoStrategyType;
        public String autoStrategyId;
        public String recordShowCountKey;
        /** 5 为竞价，2 为多阶二价 */
        public int property;
        public boolean openShare;
        public String ip;
        /**
         * thirdEcpm, revealEcpm and ecpmLimit are boxed, so null means no value, which is not the
         * same as 0.0. Only thirdEcpm has a setter.
         */
        public Double thirdEcpm;
        public Double revealEcpm;
        /** 分层优先级，0 为竞价 */
        public int priorityS;
        /** 分层内的权重，越小越先 */
        public int weightL;
        public boolean usePresetCache;
        public String stgId;
        public String stgName;
        public String crowdId;
        public String moduleId;
        public String moduleName;
        public Double ecpmLimit;
        public int maxShowCount;
        public String useLocalStgReason;
        public int muted;
        public boolean shakeStatus;

        /** 加载器各用一份（替换广告会改写加载器的配置） */
        public PositionConfigItem copy() {
            // Object.clone copies the fields one by one. The class implements Cloneable, so the
            // catch cannot run; it only turns the declared checked exception into an unchecked
            // one.
            try {
                return (PositionConfigItem) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Setters exist only for adType, adId, adName, adPlatform, adTypeName and thirdEcpm. Every
         * other field changes only by direct assignment.
         */
        public int getAdType() { return adType; }
        public void setAdType(int adType) { this.adType = adType; }
        public String getAdProductID() { return adProductID; }
        public String getVAdPosId() { return vAdPosId; }
        public int getAdStyle() { return adStyle; }
        public int getErrorClickRate() { return errorClickRate; }
        public int getScreenAdCountDown() { return screenAdCountDown; }
        public String getAdId() { return adId; }
        public void setAdId(String adId) { this.adId = adId; }
        public String getAdName() { return adName; }
        public void setAdName(String adName) { this.adName = adName; }
        public String getAdPlatform() { return adPlatform; }
        public void setAdPlatform(String adPlatform) { this.adPlatform = adPlatform; }
        public String getAdTypeName() { return adTypeName; }
        public void setAdTypeName(String adTypeName) { this.adTypeName = adTypeName; }
        public long getBestWaiting() { return bestWaiting; }
        public int getAutoStrategyType() { return autoStrategyType; }
        public String getAutoStrategyId() { return autoStrategyId; }
        public int getAdPositionType() { return adPositionType; }
        public String getAdPositionTypeName() { return adPositionTypeName; }
        public String getRecordShowCountKey() { return recordShowCountKey; }
        public int getProperty() { return property; }
        public boolean isOpenShare() { return openShare; }
        public String getIp() { return ip; }
        public Double getThirdEcpm() { return thirdEcpm; }
        public void setThirdEcpm(Double thirdEcpm) { this.thirdEcpm = thirdEcpm; }
        public Double getRevealEcpm() { return revealEcpm; }
        public int getPriorityS() { return priorityS; }
        public int getWeightL() { return weightL; }
        public String getCpAdPosId() { return cpAdPosId; }
        public String getVadPosName() { return vadPosName; }
        public String getAdPosName() { return adPosName; }
        public boolean isUsePresetCache() { return usePresetCache; }
        public String getStgId() { return stgId; }
        public String getStgName() { return stgName; }
        public String getCrowdId() { return crowdId; }
        public String getModuleId() { return moduleId; }
        public String getModuleName() { return moduleName; }
        public Double getEcpmLimit() { return ecpmLimit; }
        public int getMaxShowCount() { return maxShowCount; }
        public String getUseLocalStgReason() { return useLocalStgReason; }
        public int getMuted() { return muted; }
        public boolean isShakeStatus() { return shakeStatus; }
    }
}
