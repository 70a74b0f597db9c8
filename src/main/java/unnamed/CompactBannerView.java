/*
 * Supplies a compact banner layout to DefaultBannerRender. It names the layout to inflate and
 * finds each part of that layout by id under rootView, so each getter gives a view only once
 * rootView holds this layout. The icon, cover and ad logo getters return null, which leaves a
 * title, a description, a cta view and a container. The title also serves as the clickable view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class CompactBannerView extends DefaultBannerRender {

    public CompactBannerView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * Reuses getTitleView, so the clickable area is the title text and not the whole container.
     */
    @NonNull
    @Override
    public View getClickableView() {
        return getTitleView();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.compact_banner;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(ResourceIds.compact_title);
    }

    /**
     * 图标
     */
    @Override
    public ImageView getIconView() {
        // No icon id is looked up for this layout, so this always returns null.
        return null;
    }

    /**
     * 广告整体UI容器
     */
    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(ResourceIds.compact_container);
    }

    @Override
    public View getCoverView() {
        return null;
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(ResourceIds.compact_description);
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public TextView getCtaView() {
        return rootView.findViewById(ResourceIds.compact_cta);
    }

    /**
     * Binding passes the container to applyBannerConfig together with a true flag that
     * ImageBannerView leaves out. What the flag changes is decided inside BannerConfig.
     */
    @Override
    public void bindBannerView() {
        BannerConfig config = new BannerConfig(getBannerContainer(), true);
        applyBannerConfig(config);
    }
}
