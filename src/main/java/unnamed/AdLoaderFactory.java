/*
 * Builds one loader per code-position item. It looks up the item's platform in PluginRegistry,
 * lets that plugin create the loader, then stamps the request's session, timing, cache time and
 * any loaded ad onto it.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 按代码位配置的平台创建加载器
 */
public class AdLoaderFactory {

    /**
     * @return 平台未接入或不支持该广告位类型时为 null
     */
    public static BaseAdLoader create(String sessionId, Context context, PositionConfigBean.PositionConfigItem item,
                                      AdCallback callback, AdContainer container, AdSessionInfo sessionInfo,
                                      long requestStartTime, String adPosId, AdEntity loadedAd, int cacheSeconds) {
        AdSource source = PluginRegistry.getInstance().getPlugin(item.getAdPlatform());
        BaseAdLoader loader = source.createLoader(context, item, callback, container, adPosId);
        if (loader == null) {
            return null;
        }
        loader.setSessionId(sessionId);
        loader.setAdSessionInfo(sessionInfo);
        loader.setStartTime(requestStartTime);
        // A cacheSeconds of 0 or less, which AdEntity passes for a type with no setting, leaves
        // the loader's own cache time unchanged.
        if (cacheSeconds > 0) {
            loader.setCacheSeconds(cacheSeconds);
        }
        if (loadedAd != null) {
            loader.setLoadedAd(loadedAd, null);
        }
        return loader;
    }
}
