package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A disk cache of images, keyed by image URI.
 */
public interface DiskCache {
    /** Returns the file of the cached image, which may not exist. */
    File get(String key);

    /** Saves the stream's bytes; false when the listener stopped the copy or the save failed. */
    boolean saveStream(String key, InputStream stream, IoUtils.CopyListener listener) throws IOException;

    /** Saves the bitmap compressed; false when it could not be written. */
    boolean saveBitmap(String key, Bitmap bitmap) throws IOException;
}
