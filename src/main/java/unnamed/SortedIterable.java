/*
 * Iterable that also exposes a Comparator over its element type.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

import java.util.Comparator;

@GwtCompatible
public interface SortedIterable<T> extends Iterable<T> {
  Comparator<? super T> comparator();
}
