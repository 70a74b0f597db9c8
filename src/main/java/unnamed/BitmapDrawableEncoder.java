package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

/**
 * An encoder that can encode {@link android.graphics.drawable.BitmapDrawable}s to disk cache using a
 * wrapped {@link ResourceEncoder} for {@link android.graphics.Bitmap}s.
 */
public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    public final BitmapPool bitmapPool;
    public final ResourceEncoder<Bitmap> bitmapEncoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool,
                                 ResourceEncoder<Bitmap> bitmapEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        return bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(@NonNull Resource<BitmapDrawable> data, @NonNull File file,
                          @NonNull Options options) {
        // Wraps the drawable's bitmap with the pool held in bitmapPool so the bitmap encoder can
        // write it. The strategy is delegated too, so the two always agree.
        return bitmapEncoder.encode(
                new BitmapResource(data.get().getBitmap(), bitmapPool), file, options);
    }
}
