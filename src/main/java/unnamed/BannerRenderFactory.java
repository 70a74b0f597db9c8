/*
 * Chooses a render view class by ad style number and builds it from the context and container.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 按广告样式创建横幅/信息流渲染视图，从不返回 null
 */
public class BannerRenderFactory {

    /**
     * 样式：2 大图，3 紧凑横幅，4 多图信息流，5 跑马灯边框，6 图片横幅；其余为图标加文字的横幅
     */
    public static BannerRender create(int adStyle, Context context, ViewGroup container, BaseNativeAd<?> nativeAd) {
        // nativeAd is not passed to any view here, so the caller binds the data, as setNativeDate
        // on BannerRender allows. Styles 0, 1 and 7 or above take the default.
        switch (adStyle) {
            case 2:
                return new ImageBannerView(context, container);
            case 3:
                return new CompactBannerView(context, container);
            case 4:
                return new NativeAdRenderer(context, container);
            case 5:
                return new AdViewHolder(context, container);
            case 6:
                return new BannerViewHolder(context, container);
            default:
                return new BannerAdView(context, container);
        }
    }
}
