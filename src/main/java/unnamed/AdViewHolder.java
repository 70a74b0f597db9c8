/*
 * Binds a banner-ad layout that contains a marquee view, styling the marquee with three start and
 * three end colours when built, and answers each view lookup with an id from that layout. Every
 * getter searches rootView on each call instead of caching, so an id missing from the layout
 * yields null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yao.guang.pack.view.AdMarqueeView;

public class AdViewHolder extends DefaultBannerRender {

    public final View marqueeView;

    public AdViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        marqueeView = rootView.findViewById(ResourceIds.marquee);
        // The layout may lack the marquee id; styling is then skipped and marqueeView stays null,
        // and onVisibilityChanged still passes that null on.
        if (marqueeView != null) {
            AdMarqueeView view = (AdMarqueeView) marqueeView;
            // Colours are ARGB ints with alpha 0xFF, so all six are fully opaque, and both arrays
            // hold three entries.
            int[] colorStart = new int[3];
            colorStart[0] = 0xFF3ADCFF;
            colorStart[1] = 0xFFF74DFF;
            colorStart[2] = 0xFF49FF41;
            int[] colorEnd = new int[3];
            colorEnd[0] = 0xFFFF5959;
            colorEnd[1] = 0xFFF3FF32;
            colorEnd[2] = 0xFF4BFFFC;
            view.setAdMarqueeViewStyle(3);
            view.setMultiColors(colorStart, colorEnd);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.marqueeAdLayout;
    }

    @Override
    public ImageView getAdLogoView() {
        return rootView.findViewById(ResourceIds.adLogo);
    }

    @Override
    public TextView getAdTagView() {
        return rootView.findViewById(ResourceIds.adTag);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(ResourceIds.bannerContainer);
    }

    @Override
    public TextView getDescriptionView() {
        // Description and title share one TextView, the one with the title id.
        return rootView.findViewById(ResourceIds.title);
    }

    @NonNull
    @Override
    public View getTitleView() {
        return rootView.findViewById(ResourceIds.title);
    }

    @Override
    public ImageView getIconView() {
        // This layout has no icon view, so callers of getIconView must accept null.
        return null;
    }

    @Override
    public TextView getCtaView() {
        return rootView.findViewById(ResourceIds.action);
    }

    @Override
    public ImageView getCoverView() {
        return rootView.findViewById(ResourceIds.cover);
    }

    @Override
    public void clearViews() {

    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(ResourceIds.close);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The base class handles the visibility change before the marquee view is updated.
        ViewVisibilityHelper.update(marqueeView);
    }

}
