/*
 * Adapts an iterator by applying transform to each element as next returns it, so conversion
 * happens lazily, one element per call.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;

import java.util.Iterator;

/**
 * 将基础迭代器的元素转换成新类型的迭代器，{@code remove} 调用转发给基础迭代器。
 */
@GwtCompatible
public abstract class TransformingIterator<F, T> implements Iterator<T> {

    public final Iterator<? extends F> delegate;

    public TransformingIterator(Iterator<? extends F> backingIterator) {
        this.delegate = Preconditions.checkNotNull(backingIterator);
    }

    /**
     * 转换基础迭代器返回的一个元素。
     */
    public abstract T transform(F from);

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final T next() {
        // Nothing is cached: each next call converts one fresh element, and hasNext never calls
        // transform.
        return transform(delegate.next());
    }

    @Override
    public final void remove() {
        delegate.remove();
    }
}
