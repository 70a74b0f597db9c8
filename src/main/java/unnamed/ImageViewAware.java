package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link ImageView}.
 */
public class ImageViewAware extends ViewAware {

	/**
	 * Constructor.
	 *
	 * @param imageView {@link ImageView ImageView} instance
	 */
	public ImageViewAware(ImageView imageView) {
		super(imageView);
	}

	/**
	 * {@inheritDoc} <br /> If the width is not positive, the {@code mMaxWidth} value of the wrapped
	 * {@link ImageView} is used instead.
	 */

	@Override
	public int getWidth() {
		// When the wrapped width is not positive, mMaxWidth is used instead; if the view is gone
		// the value stays as returned.
		int width = super.getWidth();
		if (width <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				width = getReflectedIntField(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	/**
	 * {@inheritDoc} <br /> If the height is not positive, the {@code mMaxHeight} value of the wrapped
	 * {@link ImageView} is used instead.
	 */
	@Override
	public int getHeight() {
		// Same fallback as getWidth, using mMaxHeight.
		int height = super.getHeight();
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				height = getReflectedIntField(imageView, "mMaxHeight");
			}
		}
		return height;
	}

	@Override
	public ViewScaleType getScaleType() {
		// The wrapped view may already be gone, in which case the scale type comes from the
		// superclass.
		ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	@Override
	public ImageView getWrappedView() {
		return (ImageView) super.getWrappedView();
	}

	@Override
	public void setImageBitmapInto(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawableInto(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// An AnimationDrawable is started here; otherwise it would show only its current frame.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	// Reads a private int field of ImageView; returns 0 unless the value is positive and not Integer.MAX_VALUE.
	public static int getReflectedIntField(Object object, String fieldName) {
		// Any reflection failure, such as a missing field or an object that is not an ImageView,
		// is logged and yields 0.
		int width = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// ImageView keeps Integer.MAX_VALUE when no maximum was set, so that value counts as
			// unset.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				width = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return width;
	}
}
