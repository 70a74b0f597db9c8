/*
 * Turns org.json ad data into AdInfo, AppInfo, AdMaterial and AdConfigResponse objects, then
 * offers helpers that read those objects for display. parseAdInfo reads its fields through opt*
 * lookups with defaults and hands the nested app and material objects to parseAppInfo and
 * parseMaterial. Each string field read by the parsers goes through defaultIfEmpty, and each
 * parser returns null for a null input, so getApp and the material getters on a parsed AdInfo can
 * be null. The helpers therefore test each level for null before they dereference it;
 * getActionText also checks whether the app is installed.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

/**
 * 广告JSON解析及广告信息工具方法
 */
public class AdJsonParser {

    /**
     * 解析廣告對象
     *
     * @param jsonObject JSON對象
     * @return 解析後的廣告對象，如果jsonObject為null則返回null
     */
    public static AdInfo parseAdInfo(JSONObject jsonObject, boolean requestRawData) {
        // A null input returns null rather than an empty AdInfo, so callers must check the result.
        if (null == jsonObject) {
            return null;
        }

        AdInfo adInfo = new AdInfo();

        // The raw JSON is attached only when the caller asks for it.
        if (requestRawData) {
            adInfo.setRawJson(jsonObject);
        }

        // optDouble returns -1 when the key is missing or the value cannot be read as a number.
        adInfo.setAdEcpmOffer(jsonObject.optDouble("adEcpmOffer", -1));
        adInfo.setAdIdeasId(defaultIfEmpty(jsonObject.optString("adIdeasId"), ""));
        adInfo.setAdIdeasName(defaultIfEmpty(jsonObject.optString("adIdeasName"), ""));
        adInfo.setAdPlanId(defaultIfEmpty(jsonObject.optString("adPlanId"), ""));
        adInfo.setAdPlanName(defaultIfEmpty(jsonObject.optString("adPlanName"), ""));
        // A missing or non-object "app" entry leaves the app null through parseAppInfo's null
        // check, and getActionText, isAppAd and the other helpers rely on that.
        adInfo.setApp(parseAppInfo(jsonObject.optJSONObject("app")));
        adInfo.setAppId(defaultIfEmpty(jsonObject.optString("appId"), ""));
        // blackTech and renderStyle default to 1, unlike the other int fields here, which default
        // to 0.
        adInfo.setBlackTech(jsonObject.optInt("blackTech", 1));
        adInfo.setDspVersion(defaultIfEmpty(jsonObject.optString("dspVersion"), ""));
        adInfo.setPositionName(defaultIfEmpty(jsonObject.optString("positionName"), ""));
        adInfo.setRenderStyle(jsonObject.optInt("renderStyle", 1));
        adInfo.setSspVersion(defaultIfEmpty(jsonObject.optString("sspVersion"), ""));
        adInfo.setTextMaterial(parseMaterial(jsonObject.optJSONObject("textMaterial")));
        adInfo.setVideoMaterial(parseMaterial(jsonObject.optJSONObject("videoMaterial")));
        adInfo.setWxAppId(defaultIfEmpty(jsonObject.optString("wxAppId"), ""));
        adInfo.setMarkNum(jsonObject.optLong("markNum", 0));
        adInfo.setMaterialType(defaultIfEmpty(jsonObject.optString("materialType"), ""));
        // The value is read from the key prediceScore exactly as spelled, and it defaults to 0.
        adInfo.setPredictScore(jsonObject.optDouble("prediceScore", 0));
        adInfo.setPredictInfo(defaultIfEmpty(jsonObject.optString("predictInfo"), ""));
        adInfo.setStrategyName(defaultIfEmpty(jsonObject.optString("strategyName"), ""));
        adInfo.setTemplateType(jsonObject.optInt("templateType", 0));
        adInfo.setPicMaterial(parseMaterial(jsonObject.optJSONObject("picMaterial")));
        adInfo.setPredict(jsonObject.optInt("predict", 0));
        adInfo.setAbGroupId(jsonObject.optLong("abGroupId", 0));
        adInfo.setVideoVoice(jsonObject.optInt("videoVoice", 0));
        adInfo.setAdSort(jsonObject.optInt("adSort", 0));
        adInfo.setAdAppChangeSeries(defaultIfEmpty(jsonObject.optString("adAppChangeSeries"), ""));
        adInfo.setForceDownload(jsonObject.optInt("forceDownload", 0));
        adInfo.setForceOpen(jsonObject.optInt("forceOpen", 0));
        adInfo.setLabelInfo(defaultIfEmpty(jsonObject.optString("labelInfo"), ""));
        adInfo.setForceDownloadDelay(jsonObject.optInt("forceDownloadDelay", 0));

        return adInfo;
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        // optString gives "" for a missing key and "null" for a JSON null, and both become the
        // default. For example, "NULL" also maps to the default, while " " is not empty and is
        // kept as it is.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str) ? defaultStr : str;
    }

    public static AppInfo parseAppInfo(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        AppInfo appInfo = new AppInfo();
        appInfo.setAppIcon(defaultIfEmpty(jsonObject.optString("appIcon"), ""));
        appInfo.setAppId(defaultIfEmpty(jsonObject.optString("appId"), ""));
        appInfo.setAppName(defaultIfEmpty(jsonObject.optString("appName"), ""));
        appInfo.setAppType(defaultIfEmpty(jsonObject.optString("appType"), ""));
        appInfo.setDownloadUrl(defaultIfEmpty(jsonObject.optString("downloadUrl"), ""));
        appInfo.setPackageName(defaultIfEmpty(jsonObject.optString("packageName"), ""));
        appInfo.setPopulation(jsonObject.optInt("population", 0));
        appInfo.setScore(defaultIfEmpty(jsonObject.optString("score"), ""));
        appInfo.setInstallType(jsonObject.optInt("installType", 0));
        appInfo.setAppMarket(defaultIfEmpty(jsonObject.optString("appMarket"), ""));

        return appInfo;
    }

    public static AdMaterial parseMaterial(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        AdMaterial material = new AdMaterial();
        material.setMaterial(defaultIfEmpty(jsonObject.optString("material"), ""));
        material.setMaterialId(defaultIfEmpty(jsonObject.optString("materialId"), ""));
        material.setMaterialName(defaultIfEmpty(jsonObject.optString("materialName"), ""));
        material.setMaterialType(jsonObject.optInt("materialType", 0));

        return material;
    }

    /**
     * Both price and resultCode default to -1 when the key is absent, so -1 is the only sign of a
     * missing value.
     */
    public static AdConfigResponse parsePriceInfo(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }

        AdConfigResponse priceInfo = new AdConfigResponse();
        priceInfo.setDspVersion(defaultIfEmpty(jsonObject.optString("dspVersion"), ""));
        priceInfo.setPrice(jsonObject.optDouble("price", -1));
        priceInfo.setResultCode(jsonObject.optInt("resultCode", -1));
        priceInfo.setResultInfo(defaultIfEmpty(jsonObject.optString("resultInfo"), ""));
        priceInfo.setSspVersion(defaultIfEmpty(jsonObject.optString("sspVersion"), ""));

        return priceInfo;
    }

    /**
     * 获取操作文案
     *
     * @param adPlan 广告对象
     * @return 操作文案："官方下载"、"打开" 或 "立即试玩"
     */
    public static String getActionText(AdInfo adPlan) {
        // The installed check runs only for app ads, so every other ad gets "立即试玩" without any
        // package lookup.
        if (isAppAd(adPlan)) {
            return MeteorUtils.isAppInstalled(MeteorUtils.getAppContext(), adPlan.getApp().getPackageName()) ? "打开" : "官方下载";
        }
        return "立即试玩";
    }

    /**
     * 获取见证数
     *
     * @param adPlan 广告对象
     * @return 见证数，如果adPlan对象、其应用信息或该数值为空则返回随机数
     */
    public static int getSeedValue(AdInfo adPlan) {
        // A population value from the app is returned as it is, even 0. Only a missing ad, app or
        // population falls back to a random number.
        if ((adPlan != null) && (adPlan.getApp() != null) && (adPlan.getApp().getPopulation() != null)) {
            return adPlan.getApp().getPopulation();
        } else {
            int factor = 45000;
            int adder = 5000;
            // Math.random() lies in [0, 1), so the result lies in [5000, 50000). For example, 0.5
            // gives 0.5 × 45000 + 5000 = 27500.
            return (int)((Math.random() * factor) + adder);
        }
    }

    public static Pair<String,Integer> getRandomPrice() {
        // priceText and priceImageRes are parallel arrays. They must keep the same length and
        // order so that each text matches its image.
        String[] priceText = new String[]{"5","5.2","5.9","6.9","7.9","8.88","8.9","9.9"};
        int[] priceImageRes = new int[]{
                R.drawable.price_5,
                R.drawable.price_5_2,
                R.drawable.price_5_9,
                R.drawable.price_6_9,
                R.drawable.price_7_9,
                R.drawable.price_8_88,
                R.drawable.price_8_9,
                R.drawable.price_9_9
        };

        // The 8 must equal the array length. For example, a random value of 0.3 gives 2.4, so
        // index 2 returns "5.9" with price_5_9.
        int index = (int)(Math.random() * 8);
        return new Pair<String,Integer>(priceText[index], priceImageRes[index]);
    }

    /**
     * 获取应用图标
     *
     * @param adPlan 广告对象
     * @return 应用图标地址，如果adPlan对象为空则返回空字符串
     */
    public static String getAppIcon(AdInfo adPlan) {
        return ((adPlan != null) && (adPlan.getApp() != null)) ? adPlan.getApp().getAppIcon() : "";
    }

    /**
     * 获取应用名称
     *
     * @param adPlan 广告对象
     * @return 应用名称，如果adPlan对象为空则返回空字符串
     */
    public static String getAppName(AdInfo adPlan) {
        return ((adPlan != null) && (adPlan.getApp() != null)) ? adPlan.getApp().getAppName() : "";
    }

    /**
     * 获取广告图片地址
     *
     * @param adPlan 广告对象
     * @return 图片地址，如果adPlan对象为空则返回空字符串
     */
    public static String getImageUrl(AdInfo adPlan) {
        // The image address comes from getText of the pic material, and an ad without a pic yields
        // "".
        return ((adPlan != null) && (adPlan.getPic() != null)) ? adPlan.getPic().getText() : "";
    }

    /**
     * 获取广告描述
     *
     * @param adPlan 广告对象
     * @return 广告描述，如果adPlan对象为空则返回空字符串
     */
    public static String getDescription(AdInfo adPlan) {
        return ((adPlan != null) && (adPlan.getText() != null)) ? adPlan.getText().getText() : "";
    }

    /**
     * 判断是否为应用广告
     *
     * @param adPlan 广告对象
     * @return 如果是应用广告返回true，否则返回false
     */
    public static boolean isAppAd(AdInfo adPlan) {
        // The match ignores case, so "APP" counts as an app ad. A null appType gives false,
        // because equalsIgnoreCase returns false for null.
        return ((adPlan != null) && (adPlan.getApp() != null)) ? "app".equalsIgnoreCase(adPlan.getApp().getAppType()) : false;
    }

    /**
     * 判断是否有图片
     *
     * @param adPlan 广告对象
     * @return 如果有图片返回true，否则返回false
     */
    public static boolean hasImage(AdInfo adPlan) {
        return (adPlan != null) && (adPlan.getPic() != null);
    }

    /**
     * 判断是否有视频
     *
     * @param adPlan 广告对象
     * @return 如果有视频返回true，否则返回false
     */
    public static boolean hasVideo(AdInfo adPlan) {
        return (adPlan != null) && (adPlan.getVideo() != null);
    }

    /**
     * 判断素材是否为多素材
     *
     * @param adPlan 广告对象
     * @return 如果是多素材广告返回true，否则返回false
     */
    public static boolean hasMultipleItems(AdInfo adPlan) {
        // Only a count of two or more counts as multiple, so a null, 0 or 1 count gives false.
        return (adPlan != null) && (adPlan.getItemCount() != null) && (adPlan.getItemCount() > 1);
    }

    public static boolean hasVoice(AdInfo adPlan) {
        // The voice value must be present and positive, so 0 or a negative value means no voice.
        return (adPlan != null) && (adPlan.getVoice() != null) && (adPlan.getVoice() > 0);
    }

    public static boolean isSpecialType(AdInfo adPlan) {
        // Only the two special install types match. A missing app gives false before installType
        // is read.
        return (adPlan != null) && (adPlan.getApp() != null) &&
                ((adPlan.getApp().getInstallType() == InstallTypes.PRIMARY_SPECIAL) || (adPlan.getApp().getInstallType() == InstallTypes.SECONDARY_SPECIAL));
    }
}
