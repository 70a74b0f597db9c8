package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 按广告样式创建横幅/信息流渲染视图，从不返回 null
 */
public class BannerRenderFactory {

    public static BannerRender create(int adStyle, Context context, ViewGroup container, BaseNativeAd<?> nativeAd) {
        return new TextBannerRender(context, container);
    }

    /**
     * 标题加描述的文字横幅
     */
    public static class TextBannerRender extends BaseAdView2 {
        public final LinearLayout rootView;
        public final TextView titleView;
        public final TextView descriptionView;

        public TextBannerRender(Context context, ViewGroup container) {
            super(context, container);
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            descriptionView = new TextView(context);
            rootView.addView(titleView);
            rootView.addView(descriptionView);
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public View getBannerContainer() {
            return rootView;
        }

        @Override
        public void setNativeDate(BaseNativeAd<?> nativeAd) {
            super.setNativeDate(nativeAd);
            titleView.setText(nativeAd != null ? nativeAd.getTitle() : null);
            descriptionView.setText(nativeAd != null ? nativeAd.getDescription() : null);
            if (nativeAd != null) {
                nativeAd.registerView2(adContainer, java.util.Collections.singletonList(rootView));
            }
        }
    }
}
