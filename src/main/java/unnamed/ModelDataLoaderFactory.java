package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;

/**
 * Builds the loader of one ModelLoaderRegistry entry. The registry is handed in so that a loader
 * may wrap the loaders the registry builds for other data classes.
 */
public interface ModelDataLoaderFactory<T, Y> {
    @NonNull
    ModelLoader<T, Y> build(@NonNull ModelLoaderRegistry registry);
}
