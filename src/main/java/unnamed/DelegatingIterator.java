/*
 * Forwards hasNext and next to the iterator returned by delegate(). remove is not overridden, so
 * Iterator's default throws UnsupportedOperationException.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ForwardingObject;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Iterator;

/**
 * Base class for decorators of {@link Iterator}.
 */
@GwtCompatible
public abstract class DelegatingIterator<T> extends ForwardingObject implements Iterator<T> {

  @Override
  public boolean hasNext() {
    return delegate().hasNext();
  }

  @CanIgnoreReturnValue
  @Override
  public T next() {
    return delegate().next();
  }

  /**
   * Called on every hasNext and next.
   */
  public abstract Iterator<T> delegate();
}
