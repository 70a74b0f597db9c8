package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * @Description 横幅广告视图
 */
public class BannerAdView extends BaseAdView2 {

    public BannerAdView(final Context context, final ViewGroup container) {
        super(context, container);
    }

    @Override
    @NonNull
    public View getContentView() {
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_banner_ad;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(IdRes.banner_container);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(IdRes.tv_title);
    }

    @Override
    public TextView getDetailView() {
        // The banner has no separate detail text, so the description view serves for both.
        return getDescView();
    }

    @Override
    public TextView getDescView() {
        return rootView.findViewById(IdRes.tv_desc);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(IdRes.iv_icon);
    }

    @Override
    public ImageView getCoverView() {
        return null;
    }

    @Override
    public View getCloseView() {
        return null;
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }

    @Override
    public void initBanner() {
        // The config is built from the banner container, so the layout must contain
        // banner_container.
        final BannerConfig config = new BannerConfig(getBannerContainer());
        applyBannerConfig(config);
    }
}
