package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * A {@link Set} that forwards to {@link #delegate()}, with standard equality, hashing and removal helpers.
 */
@GwtCompatible
public abstract class AbstractStandardSet<E> extends DelegatingCollection<E> implements Set<E> {

    @Override
    public abstract Set<E> delegate();

    @Override
    public boolean equals(@NullableDecl Object o) {
        // An identity match returns early; otherwise equality is the delegate's.
        return o == this || delegate().equals(o);
    }

    @Override
    public int hashCode() {
        return delegate().hashCode();
    }

    /**
     * Applies the Set contract through this set, whatever the delegate's own equals does.
     */
    public boolean standardEquals(@NullableDecl Object obj) {
        return Sets.equalsImpl(this, obj);
    }

    public int standardHashCode() {
        return Sets.hashCodeImpl(this);
    }

    @Override
    public boolean standardRemoveAll(Collection<?> c) {
        // A null collection is rejected before any element is removed.
        return Sets.removeAllImpl(this, ArgumentChecks.checkNotNull(c));
    }
}
