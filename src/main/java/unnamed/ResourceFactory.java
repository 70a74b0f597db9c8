package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Creates a ResourceResult from a Glide DataSource and a flag telling whether this is the first
 * resource.
 */
public interface ResourceFactory<R> {
    ResourceResult<R> create(DataSource dataSource, boolean isFirstResource);
}
