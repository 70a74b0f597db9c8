/*
 * Keeps an ordered list of entries, each pairing a model class and a data class with a factory
 * that builds a ModelLoader. The build methods walk that list, pass this registry to each matching
 * factory so it can build nested loaders through a recursive build call, and merge the results.
 * activeEntries holds the entries currently being built; they are skipped during nested lookups so
 * an entry cannot end up building itself. The public methods are synchronized on the registry, and
 * Java monitors are reentrant, so a factory calling back into build on the same thread does not
 * block.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模型数据加载器注册表
 *
 */
public class ModelLoaderRegistry {
  /**
   * Order matters: earlier entries are tried first and come first in a multi-loader.
   */
  public final List<LoaderEntry<?, ?>> entries = new ArrayList<>();
  /**
   * Entries whose factory is running right now; empty whenever no build is in progress.
   */
  public final Set<LoaderEntry<?, ?>> activeEntries = new HashSet<>();
  public final Pools.Pool<List<Throwable>> listPool;
  public final MultiModelLoaderFactory factory;

  @VisibleForTesting
  public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> listPool,
                      @NonNull MultiModelLoaderFactory factory) {
    this.listPool = listPool;
    this.factory = factory;
  }

  public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
    this(throwableListPool, DEFAULT_FACTORY);
  }

  /**
   * Appends the given {@link ModelDataLoaderFactory} for the given model and data classes.
   */
  public synchronized <Model, Data> void append(@NonNull Class<Model> modelClass,
                                                @NonNull Class<Data> dataClass, @NonNull ModelDataLoaderFactory<? extends Model, ? extends Data> factory) {
    // Places the entry after all existing ones, so entries added earlier keep priority.
    add(modelClass, dataClass, factory, /* append= */ true);
  }

  /**
   * Returns a list of data classes that the given model class can be decoded into.
   *
   * <p> This may not be an exhaustive list. It is intended to be used to verify that at least
   * one of the given data classes is possible for a given model class. </p>
   *
   * @param modelClass The model class that may be decoded into one of the given data classes.
   */
  @NonNull
  public synchronized List<Class<?>> getDataClasses(
          @NonNull Class<?> modelClass) {
    // Keeps the first occurrence of each data class. E.g. entries (String→InputStream),
    // (Object→InputStream), (String→File) give [InputStream, File] for a String model.
    List<Class<?>> result = new ArrayList<>();
    for (LoaderEntry<?, ?> entry : entries) {
      if (!result.contains(entry.dataClass) && entry.handles(modelClass)) {
        result.add(entry.dataClass);
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public synchronized <Model, Data> ModelLoader<Model, Data> build(
          @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
      boolean ignoredAnyEntries = false;
      for (LoaderEntry<?, ?> entry : entries) {
        // Marks that a lookup skipped an entry under construction, which turns the no-match case
        // into an empty loader instead of an exception.
        if (activeEntries.contains(entry)) {
          ignoredAnyEntries = true;
          continue;
        }
        if (entry.matches(modelClass, dataClass)) {
          // The entry is marked active only while its factory runs, so nested builds from that
          // factory skip it.
          activeEntries.add(entry);
          loaders.add((ModelLoader<Model, Data>) build(entry));
          activeEntries.remove(entry);
        }
      }
      if (loaders.size() > 1) {
        // Several matches are combined into one loader that holds them in list order.
        return factory.buildMultiLoader(loaders, listPool);
      } else if (loaders.size() == 1) {
        return loaders.get(0);
      } else if (ignoredAnyEntries) {
        // Entries already being built were skipped, so return an empty loader instead of throwing.
        return emptyLoader();
      } else {
        // Thrown only when nothing matched and no entry was skipped.
        throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
      }
    } catch (Throwable t) {
      // Clears every active mark, not just this one, before rethrowing the same throwable.
      activeEntries.clear();
      throw t;
    }
  }

  /**
   * Returns every loader whose model class fits, whatever its data class; an empty list rather
   * than an exception when none fits.
   */
  @NonNull
  public synchronized <Model> List<ModelLoader<Model, ?>> build(
          @NonNull Class<Model> modelClass) {
    try {
      List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
      for (LoaderEntry<?, ?> entry : entries) {
        // Skip entries that are already being built to avoid endless recursion.
        if (activeEntries.contains(entry)) {
          continue;
        }
        if (entry.handles(modelClass)) {
          activeEntries.add(entry);
          @SuppressWarnings("unchecked")
          ModelLoader<Model, ?> loader = (ModelLoader<Model, ?>) build(entry);
          loaders.add(loader);
          activeEntries.remove(entry);
        }
      }
      return loaders;
    } catch (Throwable t) {
      activeEntries.clear();
      throw t;
    }
  }

  public final <Model, Data> void add(
          @NonNull Class<Model> modelClass,
          @NonNull Class<Data> dataClass,
          @NonNull ModelDataLoaderFactory<? extends Model, ? extends Data> factory,
          boolean append) {
    LoaderEntry<Model, Data> entry = new LoaderEntry<>(modelClass, dataClass, factory);
    // Index 0 places the entry before all others, giving it the highest priority.
    entries.add(append ? entries.size() : 0, entry);
  }

  @NonNull
  public final <Model, Data> ModelLoader<Model, Data> build(@NonNull LoaderEntry<?, ?> entry) {
    @SuppressWarnings("unchecked")
    ModelDataLoaderFactory<Model, Data> factory = (ModelDataLoaderFactory<Model, Data>) entry.factory;
    // The factory receives this registry, which is how nested builds re-enter the build methods.
    return ArrayCopier.checkNotNull(factory.build(this));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static <Model, Data> ModelLoader<Model, Data> emptyLoader() {
    // One stateless instance is shared and cast to whatever types the caller asks for.
    return (ModelLoader<Model, Data>) EMPTY_LOADER;
  }

  public static class LoaderEntry<Model, Data> {
    public final Class<Model> modelClass;
    public final Class<Data> dataClass;
    public final ModelDataLoaderFactory<? extends Model, ? extends Data> factory;

    public LoaderEntry(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelDataLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handles(@NonNull Class<?> modelClass) {
      // The entry's class must be a supertype: an Object entry handles a String model, but a
      // String entry does not handle Object.
      return this.modelClass.isAssignableFrom(modelClass);
    }

    public boolean matches(
            @NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
      // The data class is checked the same way: an entry producing InputStream matches a request
      // for FileInputStream.
      return handles(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }
  }

  public static class MultiModelLoaderFactory {

    @NonNull
    public <Model, Data> MultiModelDataLoader<Model, Data> buildMultiLoader(
            @NonNull List<ModelLoader<Model, Data>> modelLoaders,
            @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
      return new MultiModelDataLoader<>(modelLoaders, throwableListPool);
    }
  }

  @SuppressWarnings("unchecked")
  public static final ModelLoader<Object, Object> EMPTY_LOADER = new EmptyModelLoader();
  public static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();

  public static class EmptyModelLoader implements ModelLoader<Object, Object> {

    @Nullable
    @Override
    public ModelLoader.LoadData<Object> buildLoadData(
            @NonNull Object o, int width, int height, @NonNull Options options) {
      // Never produces load data, and handles reports false, so this loader matches no model.
      return null;
    }

    @Override
    public boolean handles(@NonNull Object o) {
      return false;
    }
  }
}
