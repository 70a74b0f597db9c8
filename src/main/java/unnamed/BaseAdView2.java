package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 横幅/信息流渲染视图的基类：保存渲染设置与要展示的原生广告
 */
public abstract class BaseAdView2 implements BannerRender {
    public final Context context;
    public final ViewGroup adContainer;
    public boolean autoClose;
    public boolean fullScreen;
    public Object renderConfig;
    public int adStyle;
    public boolean shakeEnabled;
    public Map<String, String> extraInfo;
    public BaseNativeAd<?> nativeAd;

    public BaseAdView2(Context context, ViewGroup adContainer) {
        this.context = context;
        this.adContainer = adContainer;
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setRenderConfig(Object renderConfig) {
        this.renderConfig = renderConfig;
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
