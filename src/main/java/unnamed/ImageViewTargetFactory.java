package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * A factory class that produces the matching {@link ViewTarget} for a given resource class.
 */
public class ImageViewTargetFactory {
  /**
   * Returns a new {@link ViewTarget} based on the requested class for use with the given
   * {@link android.widget.ImageView}.
   *
   * @param view The {@link ImageView} the target will wrap.
   * @param clazz The type of resource the target will handle ({@link Bitmap} or a {@link
   *     Drawable} type).
   * @param <Z> The type of resource this target will handle.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public <Z> ViewTarget<ImageView, Z> buildTarget(@NonNull ImageView view,
      @NonNull Class<Z> clazz) {
    // Bitmap must match exactly, while any Drawable subclass is accepted. Every other class throws
    // rather than returning null.
    if (Bitmap.class.equals(clazz)) {
      return (ViewTarget<ImageView, Z>) new BitmapImageViewTarget(view);
    } else if (Drawable.class.isAssignableFrom(clazz)) {
      return (ViewTarget<ImageView, Z>) new DrawableImageViewTarget(view);
    } else {
      throw new IllegalArgumentException(
          "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
