/*
 * Abstract adapter for one ad platform: subclasses give its type and readiness, initialize its SDK
 * and may build loaders per position config. The callback form of init runs the two-argument init,
 * then reports isReady() with no error message.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 一个广告平台（广告源）的适配：初始化平台 SDK，并为代码位创建加载器
 */
public abstract class AdSource {

    public interface AdSourceInitCallback {
        void onResult(boolean success, String errorMsg);
    }

    /** 平台类型，须返回常量字符串（初始化按该字符串加锁） */
    public abstract String getSourceType();

    /** "commonad" 表示通用广告 */
    public String getRealSourceType() {
        return getSourceType();
    }

    /**
     * Defaults are version 0 and a null name unless a subclass overrides them.
     */
    public int getVersionCode() {
        return 0;
    }

    public String getVersionName() {
        return null;
    }

    public abstract boolean isReady();

    public abstract void init(Context context, SdkParams initConfig);

    /**
     * callback must not be null; it runs on the caller's thread right after init returns, so it
     * reports whatever isReady() says at that moment.
     */
    public void init(Context context, SdkParams initConfig, AdSourceInitCallback callback) {
        init(context, initConfig);
        callback.onResult(isReady(), null);
    }

    public abstract boolean isVideoAd(int positionType);

    public abstract boolean canCache(int positionType);

    /**
     * 为一个代码位创建加载器；平台不支持该广告位类型时返回 null
     */
    public BaseAdLoader createLoader(Context context, PositionConfigBean.PositionConfigItem item, AdCallback callback,
                                     AdContainer container, String sceneAdId) {
        // The base returns null for every position, so a subclass that doesn't override this
        // supports none.
        return null;
    }
}
