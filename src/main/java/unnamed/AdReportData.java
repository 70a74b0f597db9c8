/*
 * Stores report fields in an insertion-ordered map keyed by report field names; typed setters
 * write and getters read through shared helpers, and toJson turns the map into the payload. The
 * session and ad data sit in separate fields outside the map, so they never appear in toJson and
 * are not carried by copy. Numeric getters go through num and fall back to 0, or to 1 for
 * rendering style and click location, when a field is absent or not numeric.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个代码位的上报数据；属性按上报字段名保存，toJson 即上报内容
 */
public class AdReportData {
    /**
     * Public and mutable, so entries written directly bypass the null handling in put.
     */
    public final Map<String, Object> values;

    public AdReportData() {
        this(new LinkedHashMap<>());
    }

    private AdReportData(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * The new map holds the same value objects, so nested JSONObject values are shared while later
     * puts or removals on either copy stay separate; session and adInfo start null in the copy.
     */
    public AdReportData copy() {
        return new AdReportData(new LinkedHashMap<>(values));
    }

    /**
     * Map entries become JSON fields as they are; nested maps were already wrapped as JSONObject
     * by their setters.
     */
    public JSONObject toJson() {
        return new JSONObject(values);
    }

    /**
     * A null value removes the key instead of storing null, so passing null to any object-typed
     * setter clears that field from the payload.
     */
    private void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Any stored value becomes text, so a number stored as 3 reads back as "3"; an absent key
     * gives null.
     */
    private String str(String key) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    private double num(String key) {
        return num(key, 0.0);
    }

    /**
     * Only Number values count: a string such as "5" under the key yields the fallback, and ints
     * are widened to double before callers narrow them back.
     */
    private double num(String key, double absent) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : absent;
    }

    // 广告位与代码位
    public void setProductAdId(String v) { put("product_ad_id", v); }
    /**
     * Each setter below writes one report field name and each getter reads that name back; a
     * getter with no setter here reads whatever was put under its name, else null or 0.
     */
    public void setAdPosId(String v) { put("ad_pos_id", v); }
    public String getAdPosId() { return str("ad_pos_id"); }
    public void setOriginSceneAdId(String v) { put("origin_ad_pos_id", v); }
    public void setCpAdPosId(String v) { put("cp_ad_pos_id", v); }
    public void setVAdPosId(String v) { put("v_ad_pos_id", v); }
    public String getVAdPosId() { return str("v_ad_pos_id"); }
    public void setVAdPosName(String v) { put("v_ad_pos_name", v); }
    public void setAdPosName(String v) { put("ad_pos_name", v); }
    public String getAdPosName() { return str("ad_pos_name"); }
    public void setAdPosType(int v) { put("ad_pos_type", v); }
    /**
     * The cast truncates toward zero, and an absent type reads as 0.
     */
    public int getAdPosType() { return (int) num("ad_pos_type"); }
    public void setAdPosTypeName(String v) { put("ad_pos_type_name", v); }
    public String getAdPosTypeName() { return str("ad_pos_type_name"); }
    public void setSourceType(String v) { put("source_type", v); }
    public void setPositionId(String v) { put("position_id", v); }
    public void setAdPlatform(String v) { put("ad_platform", v); }
    public void setSourceCategory(String v) { put("source_category", v); }
    public void setAdPutType(String v) { put("ad_put_type", v); }
    public void setBidType(String v) { put("bid_type", v); }
    public void setAdType(int v) { put("ad_type", v); }
    public void setAdTypeName(String v) { put("ad_type_name", v); }
    public void setAdStyle(String v) { put("ad_style", v); }
    public void setPriority(String v) { put("priority", v); }
    public void setWeight(int v) { put("weight", v); }
    public void setHighValueAdPosId(String v) { put("high_value_ad_pos_id", v); }
    // 共享
    public void setOpenShare(boolean v) { put("open_share", v); }
    public void setShareEnabled(boolean v) { put("share_enabled", v); }
    public void setShareType(int v) { put("share_type", v); }
    public void setUsePresetCache(boolean v) { put("use_preset_cache", v); }
    // ecpm
    public void setSourceEcpm(Double v) { put("source_ecpm", v); }
    public void setReportEcpm(Double v) { put("ecpm", v); }
    public void setSdkEcpm(Double v) { put("sdk_ecpm", v); }
    public void setEcpmLimit(Double v) { put("ecpm_limit", v); }
    // 策略
    public void setStgId(String v) { put("stg_id", v); }
    public void setStgName(String v) { put("stg_name", v); }
    public void setCrowdId(String v) { put("crowd_id", v); }
    public void setModuleId(String v) { put("module_id", v); }
    public void setModuleName(String v) { put("module_name", v); }
    public void setMaxShowCount(int v) { put("max_show_count", v); }
    public void setUseLocalStgReason(String v) { put("use_local_stg_reason", v); }
    public void setConfigFromCache(boolean v) { put("config_from_cache", v); }
    public void setAlgStrategy(boolean v) { put("alg_strategy", v); }
    /**
     * Wrapped in a JSONObject so toJson nests the map as an object; null clears the field.
     */
    public void setPredictEcpmMap(Map<String, Double> v) { put("predict_ecpm_map", v != null ? new JSONObject(v) : null); }
    public void setPredictId(String v) { put("predict_id", v); }
    public String getStrategyKey() { return str("strategy_key"); }
    // 自动策略与底价
    public void setAutoStrategyId(String v) { put("auto_strategy_id", v); }
    public String getAutoStrategyId() { return str("auto_strategy_id"); }
    public void setAutoStrategyType(int v) { put("auto_strategy_type", v); }
    public int getAutoStrategyType() { return (int) num("auto_strategy_type"); }
    public void setOriginAutoStrategyType(int v) { put("origin_auto_strategy_type", v); }
    public void setAutoStrategyName(String v) { put("auto_strategy_name", v); }
    public void setAutoStrategyGroup(String v) { put("auto_strategy_group", v); }
    public String getAutoStrategyGroup() { return str("auto_strategy_group"); }
    public void setAutoStrategyEcpm(double v) { put("auto_strategy_ecpm", v); }
    public void setAutoStrategyTag(String v) { put("auto_strategy_tag", v); }
    public void setFloorPrice(double v) { put("floor_price", v); }
    public double getFloorPrice() { return num("floor_price"); }
    /**
     * Stored as one string joined by a dash, e.g. 1.5 and 3.0 give "1.5-3.0"; getFloorPrice does
     * not read it.
     */
    public void setFloorRange(double min, double max) { put("floor_range", min + "-" + max); }
    public void setResultPrice(double v) { put("result_price", v); }
    public void setResultRange(double min, double max) { put("result_range", min + "-" + max); }
    // SDK 与会话
    public void setSdkVersionCode(int v) { put("sdk_version_code", v); }
    public void setSdkVersionName(String v) { put("sdk_version_name", v); }
    public void setSessionId(String v) { put("session_id", v); }
    public String getSessionId() { return str("session_id"); }
    public void setSourceSessionId(String v) { put("source_session_id", v); }
    public void setReqSessionId(String v) { put("req_session_id", v); }
    public String getReqSessionId() { return str("req_session_id"); }
    public void setLastSessionId(String v) { put("last_session_id", v); }
    public String getLastSessionId() { return str("last_session_id"); }
    public void setRequestNo(String v) { put("request_no", v); }
    public String getMustangSessionId() { return str("mustang_session_id"); }
    // 请求方
    public void setContainerExtra(Map<String, String> v) { put("container_extra", v != null ? new JSONObject(v) : null); }
    public void setAdEntityHash(int v) { put("ad_entity_hash", v); }
    public void setSourceInfo(String v) { put("source_info", v); }
    public void setExtraParams(Map<String, Object> v) { put("extra_params", v != null ? new JSONObject(v) : null); }
    public void setCacheState(int v) { put("cache_state", v); }
    // 展示
    public void setShowState(String v) { put("show_state", v); }
    public void setRefreshIndex(int v) { put("refresh_index", v); }
    public void setShowCount(int v) { put("show_count", v); }
    public void setPoolShowCount(int v) { put("pool_show_count", v); }
    public void setShowCountOfType(int v) { put("show_count_of_type", v); }
    public void setTotalShowCountOfType(int v) { put("total_show_count_of_type", v); }
    /**
     * Cast directly, so a value of another type stored under this key throws ClassCastException;
     * an absent key gives null.
     */
    public Integer getCheckSameResource() { return (Integer) values.get("check_same_resource"); }
    // 时间
    public void setFinishTime(long v) { put("finish_time", v); }
    public void setLoadStartTime(long v) { put("load_start_time", v); }
    public void setLoadEndTime(long v) { put("load_end_time", v); }
    public void setPriceRequestTime(long v) { put("price_request_time", v); }
    /**
     * Passes through double, which holds millisecond timestamps exactly because they stay far
     * below 2^53.
     */
    public long getPriceRequestTime() { return (long) num("price_request_time"); }
    public void setShowTime(long v) { put("show_time", v); }
    public void setRequestStartTime(long v) { put("request_start_time", v); }
    // 素材
    public void setAdvertiser(String v) { put("advertiser", v); }
    public void setAdTitle(String v) { put("ad_title", v); }
    public String getAdTitle() { return str("ad_title"); }
    public void setAdDesc(String v) { put("ad_desc", v); }
    public String getAdDesc() { return str("ad_desc"); }
    public void setAdIcon(String v) { put("ad_icon", v); }
    public void setAdImage(String v) { put("ad_image", v); }
    public String getMaterialId() { return str("material_id"); }
    public void setAppName(String v) { put("app_name", v); }
    public String getAppName() { return str("app_name"); }
    public void setAppDeveloperName(String v) { put("app_developer_name", v); }
    public String getAppDeveloperName() { return str("app_developer_name"); }
    public void setAppPackageName(String v) { put("app_package_name", v); }
    public String getAppPackageName() { return str("app_package_name"); }
    public void setAppInstalled(boolean v) { put("app_installed", v); }
    // 替换（普通广告的替换信息即自身）
    public void setReplaceFlag(boolean v) { put("replace_flag", v); }
    public void setAdSort(int v) { put("ad_sort", v); }
    public void setReplacePlatform(String v) { put("replace_platform", v); }
    /**
     * Falls back to source_type when no replace platform was set, so an unreplaced ad reports its
     * own platform.
     */
    public String getReplacePlatform() { String v = str("replace_platform"); return v != null ? v : str("source_type"); }
    public void setReplaceSessionId(String v) { put("replace_session_id", v); }
    /**
     * Likewise falls back to source_session_id when no replace session was set.
     */
    public String getReplaceSessionId() { String v = str("replace_session_id"); return v != null ? v : str("source_session_id"); }
    /**
     * Reads position_id, the same field getPositionId returns.
     */
    public String getReplacePlacementId() { return str("position_id"); }
    /**
     * Reads source_ecpm and gives 0.0 when it is absent or was cleared with null.
     */
    public double getReplaceAdEcpm() { return num("source_ecpm"); }

    // 流星盘广告对象：请求参数、广告数据、价格与播放点击
    private SessionInfo session;
    private AdInfo adInfo;

    public void setRequestId(String v) { put("request_id", v); }
    public String getRequestId() { return str("request_id"); }
    public String getPositionId() { return str("position_id"); }
    public void setAppId(String v) { put("app_id", v); }

    /** 一次流星盘请求的参数：请求、代码位与广告位 */
    public void setLoadParam(SessionInfo session) {
        // The session is stored first, then its request, position, scene and type fields are
        // copied into the map; a null session fails on the next line.
        updateLoadParam(session);
        setRequestId(session.getRequestId());
        setPositionId(session.getPositionId());
        setAdPosId(session.getSceneAdId());
        setVAdPosId(session.getVAdPosId());
        setAdPosType(session.getAdPositionType());
        // The type name is copied only when report params exist; otherwise any earlier
        // ad_pos_type_name is left untouched.
        if (session.getReportParams() != null) {
            setAdPosTypeName(session.getReportParams().getAdPosTypeName());
        }
    }

    /** 更新请求参数（价格在竞价后才确定） */
    public void updateLoadParam(SessionInfo session) { this.session = session; }
    public SessionInfo getSession() { return session; }
    /**
     * The price getters read the stored session live, so their values change after updateLoadParam
     * swaps it; with no session each returns 0.0.
     */
    public double getEcpmOffer() { return session != null ? session.getOfferEcpm() : 0.0; }
    public double getEcpmNumber() { return session != null ? session.getCorrectedEcpm() : 0.0; }
    public double getPrice() { return session != null ? session.getPriceYuan() : 0.0; }
    /**
     * False until a session exists and reports its price as updated.
     */
    public boolean isResult() { return session != null && session.isPriceUpdated(); }
    public String getSourcePlatform() { return session != null ? session.getPlatform() : null; }
    public void setAdInfo(AdInfo adInfo) { this.adInfo = adInfo; }
    public AdInfo getAdDataResponse() { return adInfo; }
    public void setDurationPlayed(long v) { put("duration_played", v); }
    /**
     * The duration getters read back what the matching setters stored, as longs, and give 0 when
     * unset; getPlayTime reads duration_played.
     */
    public long getPlayTime() { return (long) num("duration_played"); }
    public void setDurationTotal(long v) { put("duration_total", v); }
    public long getDuration() { return (long) num("duration_total"); }
    public void setHaltTime(long v) { put("halt_time", v); }
    /**
     * getLagTime reads halt_time and getLagFeed reads halt_count, so halt values set here surface
     * under those names.
     */
    public long getLagTime() { return (long) num("halt_time"); }
    public void setHaltCount(int v) { put("halt_count", v); }
    public int getLagFeed() { return (int) num("halt_count"); }
    public void setLandType(int v) { put("land_type", v); }
    public int getLandType() { return (int) num("land_type"); }
    public void setRenderingStyle(int v) { put("rendering_style", v); }
    /**
     * An unset style reads as 1, not 0, through the fallback overload.
     */
    public int getRenderingStyle() { return (int) num("rendering_style", 1); }
    public void setClickLocation(int v) { put("click_location", v); }
    /**
     * The same fallback applies: an unset click location reads as 1.
     */
    public int getClickLocation() { return (int) num("click_location", 1); }
}
