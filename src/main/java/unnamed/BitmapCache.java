package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * A memory cache of bitmaps, keyed by string.
 */
public interface BitmapCache {
    /** Puts the bitmap; false when it was not kept. */
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Collection<String> keys();

    /** Removes the bitmap of the key and returns it, or null. */
    Bitmap remove(String key);
}
