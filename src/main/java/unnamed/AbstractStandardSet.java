/*
 * Provides a Set base that forwards every collection call to a delegate set supplied by the
 * subclass, with equals and hashCode answered by that delegate. Subclasses can instead route
 * equals, hashCode or removeAll through the standard helpers, which work from this object rather
 * than from the delegate.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.collect.ForwardingCollection;
import com.google.common.collect.SetsAccess;

import java.util.Collection;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A {@link Set} that forwards to {@link #delegate()}, with standard equality, hashing and removal helpers.
 */
@GwtCompatible
public abstract class AbstractStandardSet<E> extends ForwardingCollection<E> implements Set<E> {

    @Override
    public abstract Set<E> delegate();

    @Override
    public boolean equals(@NullableDecl Object o) {
        return o == this || delegate().equals(o);
    }

    @Override
    public int hashCode() {
        return delegate().hashCode();
    }

    public boolean standardEquals(@NullableDecl Object obj) {
        return SetsAccess.equalsImpl(this, obj);
    }

    public int standardHashCode() {
        return SetsAccess.hashCodeImpl(this);
    }

    @Override
    public boolean standardRemoveAll(Collection<?> c) {
        // A null collection fails here with NullPointerException before SetsAccess is reached.
        return SetsAccess.removeAllImpl(this, Preconditions.checkNotNull(c));
    }
}
