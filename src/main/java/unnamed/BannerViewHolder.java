/*
 * Supplies a banner layout to DefaultBannerRender and exposes only two views from the inherited
 * rootView: the banner image as the cover and a close control. The title, description, icon, app
 * name and logo getters return null, and clearViews does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 横幅ViewHolder
 */
public class BannerViewHolder extends DefaultBannerRender {

    public BannerViewHolder(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void clearViews() {

    }

    @Override
    public int getLayoutId() {
        // This resource decides which layout is used, so the ids looked up below must exist in it.
        return R.layout.sdk_ad_holder_banner;
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public TextView getDescriptionView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ImageView getCoverView() {
        return rootView.findViewById(R.id.iv_ad_banner);
    }

    /**
     * The whole rootView also serves as the banner container.
     */
    @Override
    public ViewGroup getBannerContainer() {
        return rootView;
    }

    @Override
    public TextView getAppNameView() {
        return null;
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.ll_ad_banner_close);
    }


}
