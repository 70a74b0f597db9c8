package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * Creates a Transition from a Glide DataSource and a flag telling whether this is the first
 * resource.
 */
public interface ResourceFactory<R> {
    Transition<R> create(DataSource dataSource, boolean isFirstResource);
}
