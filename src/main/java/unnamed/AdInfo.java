/*
 * Data object for one ad from the price service. Setters load the fields, and getters hand them to
 * display and reporting code, several under shorter names. The int, long and double fields are
 * boxed on the way out, so unset ones read as 0, not null, while unset strings, materials and app
 * stay null. A few getters derive values instead of returning a field.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 流星盘的一条广告：计划与创意、应用信息、文字/视频/图片素材及出价，由 AdJsonParser 解析
 */
public class AdInfo {
    private JSONObject rawJson;
    private double adEcpmOffer;
    private AppInfo app;
    private String adIdeasId;
    private String adIdeasName;
    private String adPlanId;
    private String adPlanName;
    private String appId;
    private String dspVersion;
    private String positionName;
    private String sspVersion;
    private String wxAppId;
    private String materialType;
    private String predictInfo;
    private String strategyName;
    private String adAppChangeSeries;
    private String labelInfo;
    private int blackTech;
    private int renderStyle;
    private int templateType;
    private int predict;
    private int videoVoice;
    private int adSort;
    private int forceDownload;
    private int forceOpen;
    private int forceDownloadDelay;
    private long markNum;
    private long abGroupId;
    private double predictScore;
    private AdMaterial textMaterial;
    private AdMaterial videoMaterial;
    private AdMaterial picMaterial;

    /**
     * Stores the reference, so later changes to that JSONObject show through getMaterial.
     */
    public void setRawJson(JSONObject rawJson) { this.rawJson = rawJson; }
    public void setAdEcpmOffer(double adEcpmOffer) { this.adEcpmOffer = adEcpmOffer; }
    public void setApp(AppInfo app) { this.app = app; }
    public void setAdIdeasId(String adIdeasId) { this.adIdeasId = adIdeasId; }
    public void setAdIdeasName(String adIdeasName) { this.adIdeasName = adIdeasName; }
    public void setAdPlanId(String adPlanId) { this.adPlanId = adPlanId; }
    public void setAdPlanName(String adPlanName) { this.adPlanName = adPlanName; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setDspVersion(String dspVersion) { this.dspVersion = dspVersion; }
    public void setPositionName(String positionName) { this.positionName = positionName; }
    public void setSspVersion(String sspVersion) { this.sspVersion = sspVersion; }
    public void setWxAppId(String wxAppId) { this.wxAppId = wxAppId; }
    public void setMaterialType(String materialType) { this.materialType = materialType; }
    public void setPredictInfo(String predictInfo) { this.predictInfo = predictInfo; }
    public void setStrategyName(String strategyName) { this.strategyName = strategyName; }
    public void setAdAppChangeSeries(String adAppChangeSeries) { this.adAppChangeSeries = adAppChangeSeries; }
    public void setLabelInfo(String labelInfo) { this.labelInfo = labelInfo; }
    public void setBlackTech(int blackTech) { this.blackTech = blackTech; }
    public void setRenderStyle(int renderStyle) { this.renderStyle = renderStyle; }
    public void setTemplateType(int templateType) { this.templateType = templateType; }
    public void setPredict(int predict) { this.predict = predict; }
    public void setVideoVoice(int videoVoice) { this.videoVoice = videoVoice; }
    public void setAdSort(int adSort) { this.adSort = adSort; }
    public void setForceDownload(int forceDownload) { this.forceDownload = forceDownload; }
    public void setForceOpen(int forceOpen) { this.forceOpen = forceOpen; }
    public void setForceDownloadDelay(int forceDownloadDelay) { this.forceDownloadDelay = forceDownloadDelay; }
    public void setMarkNum(long markNum) { this.markNum = markNum; }
    public void setAbGroupId(long abGroupId) { this.abGroupId = abGroupId; }
    public void setPredictScore(double predictScore) { this.predictScore = predictScore; }
    public void setTextMaterial(AdMaterial textMaterial) { this.textMaterial = textMaterial; }
    public void setVideoMaterial(AdMaterial videoMaterial) { this.videoMaterial = videoMaterial; }
    public void setPicMaterial(AdMaterial picMaterial) { this.picMaterial = picMaterial; }

    /** 解析时保留的广告 JSON，展示页据此重建广告 */
    public JSONObject getMaterial() { return rawJson; }
    /**
     * Null until setApp runs; AdInteractionReporter.handleClick stops after its click callbacks
     * when this is null.
     */
    public AppInfo getApp() { return app; }
    public String getIdeasId() { return adIdeasId; }
    public String getIdeasName() { return adIdeasName; }
    public String getPlanId() { return adPlanId; }
    public String getPlanName() { return adPlanName; }
    public String getAppId() { return appId; }
    public String getDspVersion() { return dspVersion; }
    public String getSspVersion() { return sspVersion; }
    public String getWxAppId() { return wxAppId; }
    public String getMaterialType() { return materialType; }
    public String getPredictInfo() { return predictInfo; }
    public String getStrategyName() { return strategyName; }
    public String getLabelInfo() { return labelInfo; }
    /** 黑科技样式：2 播放福袋全套动画，3 只播摇一摇，其余不播动画 */
    public Integer getBlackTech() { return blackTech; }
    /**
     * Boxed from an int field, so an unset style reads as 0; getPredict, getAdSort, getMarkNum and
     * getAbGroupId work the same way.
     */
    public Integer getRenderStyle() { return renderStyle; }
    /** 模板类型，5 为试玩模板 */
    public Integer getTemplateType() { return templateType; }
    public Integer getPredict() { return predict; }
    /** 视频是否有声 */
    public Integer getVoice() { return videoVoice; }
    public Integer getAdSort() { return adSort; }
    public Long getMarkNum() { return markNum; }
    public Long getAbGroupId() { return abGroupId; }
    /**
     * Narrowing cast from double: a score of 0.123456789 comes back as about 0.12345679.
     */
    public Float getPredictScore() { return (float) predictScore; }
    /** 黑科技开关 A/B：强制下载、强制打开 */
    public int getBlackTechA() { return forceDownload; }
    public int getBlackTechB() { return forceOpen; }
    /** 下载类广告：视频开始后延迟 getDownloadDelay 秒自动下载 */
    public boolean isDownloadAd() { return forceDownload > 0; }
    /**
     * Returns the delay as stored, with no range check; 0 when never set.
     */
    public int getDownloadDelay() { return forceDownloadDelay; }
    /** 文字素材（广告描述） */
    public AdMaterial getText() { return textMaterial; }
    public AdMaterial getVideo() { return videoMaterial; }
    /** 图片素材，其内容为图片地址 */
    public AdMaterial getPic() { return picMaterial; }

    /** 媒体素材（视频、图片）的个数 */
    public Integer getItemCount() {
        // Counts presence only: video alone gives 1, video and picture give 2, and text material
        // never counts.
        return (videoMaterial != null ? 1 : 0) + (picMaterial != null ? 1 : 0);
    }
}
