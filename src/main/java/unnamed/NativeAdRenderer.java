/*
 * Renders a native ad into a fixed layout. Title, description and clickable container are looked
 * up by id in rootView. App name, icon, banner container and logo views are returned as null.
 * setNativeDate lets the base class bind the ad first, then fills the image strip from the ad's
 * URLs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NativeAdRenderer extends DefaultBannerRender {
    public final void fillImages(LinearLayout llImages, List<String> imageUrls) {
        // With no URLs, the whole strip is hidden and no child is touched.
        if (imageUrls == null || imageUrls.isEmpty()) {
            ViewVisibilityHelper.hide(llImages);
            return;
        }

        // Extra URLs are dropped, and children past the URL count are hidden. With 3 children and
        // 1 URL, only the first child is loaded.
        int size = Math.min(imageUrls.size(), llImages.getChildCount());

        for (int i = 0; i < llImages.getChildCount(); i++) {
            // Every child of the strip is cast to ImageView, so any other child type throws
            // ClassCastException.
            ImageView imageView = (ImageView) llImages.getChildAt(i);
            if (i < size) {
                ViewVisibilityHelper.show(imageView);
                ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView, ImageOptions.defaultOptions());
            } else {
                // INVISIBLE rather than GONE keeps the unused slot's space, so the loaded images
                // stay in their positions.
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        // The strip is shown again here because an earlier call with no URLs may have hidden it.
        ViewVisibilityHelper.show(llImages);
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> nativeData) {
        super.setNativeDate(nativeData);
        LinearLayout llImages = rootView.findViewById(ResourceIds.imageContainer);
        // A layout without the image container skips image loading altogether.
        if (llImages != null) {
            fillImages(llImages, nativeData.getImageUrls());
        }
    }

    public NativeAdRenderer(Context context, ViewGroup adViewParent) {
        super(context, adViewParent);
    }

    @NonNull
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.nativeAdLayout;
    }

    @Override
    public TextView getAppNameView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return null;
    }

    @Override
    public View getClickableView() {
        return rootView.findViewById(ResourceIds.adContainer);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(ResourceIds.titleText);
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(ResourceIds.descriptionText);
    }
}
