/*
 * Supplies the parent banner renderer with the views of one banner layout, each looked up by id in
 * the inherited rootView every time its getter is called. The detail and description getters
 * return the same TextView, while cover, close and ad-logo views are null. bindBannerView wraps
 * the banner container in a BannerConfig and passes it to applyBannerConfig.
 */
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
public class BannerAdView extends DefaultBannerRender {

    public BannerAdView(final Context context, final ViewGroup container) {
        super(context, container);
    }

    @Override
    @NonNull
    public View getView() {
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layout_banner_ad;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(ResourceIds.banner_container);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(ResourceIds.tv_title);
    }

    @Override
    public TextView getDetailView() {
        // Delegates to the description getter, so detail and description text end up in one
        // TextView.
        return getDescriptionView();
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(ResourceIds.tv_desc);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(ResourceIds.iv_icon);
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
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public void bindBannerView() {
        // The container is looked up fresh here, so the config is built from whatever rootView
        // holds at bind time.
        final BannerConfig config = new BannerConfig(getBannerContainer());
        applyBannerConfig(config);
    }
}
