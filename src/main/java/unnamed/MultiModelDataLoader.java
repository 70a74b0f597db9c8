/*
 * Merges every loader registered for one model and data type into a single ModelLoader.
 * buildLoadData takes a fetcher from each loader that handles the model and returns one LoadData
 * that wraps them in a MultiFetcher. The MultiFetcher is the callback of each inner fetcher. It
 * starts them one at a time and moves to the next one on a failure or on null data. It borrows its
 * error list from a shared pool between loadData and cleanup.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the loaders that ModelLoaderRegistry found for one (model, data) pair: the model is
 * handled when any loader handles it, and its data comes from the first fetcher that delivers.
 */
public class MultiModelDataLoader<Model, Data> implements ModelLoader<Model, Data> {
    public final List<ModelLoader<Model, Data>> modelLoaders;
    public final Pools.Pool<List<Throwable>> throwableListPool;

    public MultiModelDataLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
                                @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this.modelLoaders = modelLoaders;
        this.throwableListPool = throwableListPool;
    }

    @Nullable
    @Override
    public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height,
                                        @NonNull Options options) {
        // The key of the first loader that builds load data becomes the key of the whole result.
        // For example, with loader A (does not handle the model), B (returns null) and C, both the
        // key and the only fetcher come from C.
        Key sourceKey = null;
        List<DataFetcher<Data>> fetchers = new ArrayList<>();
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            if (!loader.handles(model)) {
                continue;
            }
            LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
            if (loadData != null) {
                if (sourceKey == null) {
                    sourceKey = loadData.sourceKey;
                }
                fetchers.add(loadData.fetcher);
            }
        }
        // Null when no loader produced load data.
        return fetchers.isEmpty() ? null
                : new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, throwableListPool));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    /** Tries the fetchers in order; fails with every error collected when none delivers. */
    public static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        public final List<DataFetcher<Data>> fetchers;
        public final Pools.Pool<List<Throwable>> throwableListPool;
        /**
         * Index of the fetcher now running. It only moves forward, one step for each miss.
         */
        public int currentIndex;
        public Priority priority;
        public DataCallback<? super Data> callback;
        @Nullable
        public List<Throwable> exceptions;
        public volatile boolean isCancelled;

        public MultiFetcher(List<DataFetcher<Data>> fetchers, Pools.Pool<List<Throwable>> throwableListPool) {
            this.fetchers = fetchers;
            this.throwableListPool = throwableListPool;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // The pool may be empty, in which case a fresh list is made. The list goes back to the
            // pool in cleanup.
            exceptions = throwableListPool.acquire();
            if (exceptions == null) {
                exceptions = new ArrayList<>();
            }
            fetchers.get(currentIndex).loadData(priority, this);
            // A cancel that arrives while the first fetcher starts is applied again, so that every
            // fetcher, including the one just started, is told to cancel.
            if (isCancelled) {
                cancel();
            }
        }

        @Override
        public void cleanup() {
            if (exceptions != null) {
                exceptions.clear();
                throwableListPool.release(exceptions);
                exceptions = null;
            }
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            isCancelled = true;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // Reports the first fetcher's data class and source even when a later fetcher is the
            // one that delivers.
            return fetchers.get(0).getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return fetchers.get(0).getDataSource();
        }

        @Override
        public void onDataReady(@Nullable Data data) {
            // Null data counts as a miss but adds no error, so the final exception can hold fewer
            // causes than there are fetchers.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            ArrayCopier.checkNotNull(exceptions).add(e);
            startNextOrFail();
        }

        public void startNextOrFail() {
            // After cancel, no further fetcher is started and the callback is not told of a
            // failure.
            if (isCancelled) {
                return;
            }
            // With three fetchers, misses at index 0 and 1 move on to 1 and 2, and a miss at 2
            // ends the load. The error list is copied because cleanup clears it and returns it to
            // the pool.
            if (currentIndex < fetchers.size() - 1) {
                currentIndex++;
                fetchers.get(currentIndex).loadData(priority, this);
            } else {
                callback.onLoadFailed(new GlideException("Fetch failed",
                        new ArrayList<>(ArrayCopier.checkNotNull(exceptions))));
            }
        }
    }
}
