/*
 * Bundles the ViewGroup an ad is shown in with optional extra strings, an untyped render config
 * and a RenderProvider. Only the container is set by the constructor; the other public fields stay
 * null until assigned, and the getters return them as they are.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 广告的展示容器及其渲染设置
 */
public class AdContainer {

    /**
     * 接入方自定义横幅/信息流渲染
     */
    public interface RenderProvider {
        /**
         * Gets the ad style, context, target container and native ad, and returns the render that
         * draws that ad in the container.
         */
        BannerRender createRender(int adStyle, android.content.Context context, ViewGroup container, BaseNativeAd<?> nativeAd);
    }

    public ViewGroup container;
    public Map<String, String> extra;
    public Object renderConfig;
    public RenderProvider renderProvider;

    public AdContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public Object getRenderConfig() {
        return renderConfig;
    }

    public RenderProvider getRenderProvider() {
        return renderProvider;
    }
}
