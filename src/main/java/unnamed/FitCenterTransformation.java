/*
 * Glide bitmap transformation that scales an image to fit inside the requested width and height,
 * using TransformationUtils.fitCenter.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {
    /**
     * This fixed byte string goes into the disk cache key, so cached output of this transformation
     * is keyed apart from other transformations.
     */
    public static final byte[] FIT_CENTER_ID =
            "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(Key.CHARSET);

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(FIT_CENTER_ID);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap,
                            int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, inBitmap, outWidth, outHeight);
    }

    /**
     * Every instance counts as equal and shares one constant hash, which matches the fixed cache
     * key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }
}
