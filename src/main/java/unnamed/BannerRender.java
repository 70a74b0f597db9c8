/*
 * Contract for banner or feed ad views: they are configured through setters, bound to native ad
 * data, and expose their root and container views.
 */
package unnamed;

import android.view.View;

/**
 * 横幅/信息流广告的渲染视图
 */
public interface BannerRender {
    void setAutoClose(boolean autoClose);

    void setFullScreen(boolean fullScreen);

    void setRenderConfig(Object renderConfig);

    View getView();

    View getBannerContainer();

    void setNativeDate(BaseNativeAd<?> nativeAd);
}
