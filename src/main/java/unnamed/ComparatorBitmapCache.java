package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

/**
 * A bitmap cache which compares keys using a comparator.
 */
public class ComparatorBitmapCache implements BitmapCache {

    public final BitmapCache cache;
    public final Comparator<String> keyComparator;

    public ComparatorBitmapCache(BitmapCache cache, Comparator<String> keyComparator) {
        this.cache = cache;
        this.keyComparator = keyComparator;
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // Remove an existing key that the comparator considers equal to the new one,
        // so that only one of the two similar keys is kept in the cache
        synchronized (cache) {
            // Only the first key the comparator matches is removed, even if several would match.
            String similiarMatch = null;
            for (String existingKey : cache.keys()) {
                // A result of 0 means the comparator treats the two keys as the same entry.
                if (keyComparator.compare(key, existingKey) == 0) {
                    similiarMatch = existingKey;
                    break;
                }
            }
            if (similiarMatch != null) {
                cache.remove(similiarMatch);
            }
        }
        return cache.put(key, value);
    }

    @Override
    public Bitmap get(String key) {
        // Lookup and removal use the exact key; the comparator matters only in put.
        return cache.get(key);
    }

    @Override
    public Collection<String> keys() {
        return cache.keys();
    }

    @Override
    public Bitmap remove(String key) {
        return cache.remove(key);
    }
}
