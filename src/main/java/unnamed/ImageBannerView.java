/*
 * Supplies the image banner layout to DefaultBannerRender. It finds the title, description, cover,
 * ad logo, cta view, container and second image by id under rootView, and only the icon getter
 * returns null. Clicks go to the title view. Binding hands the container to applyBannerConfig in a
 * BannerConfig built without the extra flag that CompactBannerView passes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ImageBannerView extends DefaultBannerRender {

    public ImageBannerView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @NonNull
    @Override
    public View getClickableView() {
        return getTitleView();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.image_banner;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(ResourceIds.image_title);
    }

    @Override
    public ImageView getIconView() {
        // No icon id is looked up for this layout, so callers always get null here.
        return null;
    }

    /**
     * 广告整体UI容器
     */
    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(ResourceIds.image_container);
    }

    @Override
    public View getCoverView() {
        return rootView.findViewById(ResourceIds.image_cover);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(ResourceIds.image_description);
    }

    @Override
    public ImageView getAdLogoView() {
        return rootView.findViewById(ResourceIds.image_ad_logo);
    }

    @Override
    public TextView getCtaView() {
        return rootView.findViewById(ResourceIds.image_cta);
    }

    /**
     * 第2张图
     */
    @Override
    public ImageView getExtraImageView() {
        // The second image is read from image_extra. CompactBannerView does not override this
        // getter, so it keeps whatever DefaultBannerRender returns.
        return rootView.findViewById(ResourceIds.image_extra);
    }

    @Override
    public void bindBannerView() {
        // Unlike in CompactBannerView, the config here is built from the container alone.
        BannerConfig config = new BannerConfig(getBannerContainer());

        applyBannerConfig(config);
    }

}
