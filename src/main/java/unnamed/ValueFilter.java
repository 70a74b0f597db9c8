/*
 * Accepts or rejects a value, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ValueFilter {

    boolean test(@Nullable Object value);
}
