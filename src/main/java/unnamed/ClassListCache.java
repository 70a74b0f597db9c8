/*
 * Caches class lists keyed by three classes, synchronizing map access and reusing one pooled
 * lookup key.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
    public final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getCachedClasses(@NonNull Class<?> variable, @NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
        List<Class<?>> classes;
        // getAndSet(null) keeps concurrent callers from mutating one shared key; an empty slot
        // means a fresh key is built.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(variable, dataClass, resourceClass);
        } else {
            key.set(variable, dataClass, resourceClass);
        }
        synchronized (this.cache) {
            classes = this.cache.get(key);
        }
        // Returning the key lets the next lookup reuse it; a triple that was never stored yields
        // null.
        this.reusableKey.set(key);
        return classes;
    }

    public void putCachedClasses(@NonNull Class<?> variable, @NonNull Class<?> dataClass, @NonNull Class<?> resourceClass, @NonNull List<Class<?>> registeredResourceClasses) {
        synchronized (this.cache) {
            // Stores a fresh key, since the pooled one is mutated by later lookups.
            this.cache.put(new MultiClassKey(variable, dataClass, resourceClass), registeredResourceClasses);
        }
    }

}
