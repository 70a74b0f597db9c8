/*
 * Lazy filtering view of a Kotlin Sequence. Iterating it pulls items from the source one at a time
 * and yields only those whose predicate result equals sendWhen, so true keeps matches and false
 * keeps non-matches. Each iterator() call creates a fresh FilteringIterator over a new source
 * iterator; hasNext looks one item ahead and next hands that item over.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilteringSequence<T> implements Sequence<T> {
    @NotNull
    public final Sequence<T> sequence;
    public final boolean sendWhen;
    @NotNull
    public final Function1<T, Boolean> predicate;

    public FilteringSequence(@NotNull Sequence<? extends T> sequence, boolean sendWhen, @NotNull Function1<? super T, Boolean> predicate) {
        Intrinsics.checkNotNull(sequence, "sequence");
        Intrinsics.checkNotNull(predicate, "predicate");
        this.sequence = (Sequence<T>) sequence;
        this.sendWhen = sendWhen;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    @Override
    @NotNull
    public Iterator<T> iterator() {
        final class FilteringIterator implements Iterator<T>, KMappedMarker {
            @NotNull
            public final Iterator<T> iterator = sequence.iterator();
            @Nullable
            public T nextItem;
            /**
             * -1 means no look-ahead has been done yet, 1 means nextItem holds a match, and 0
             * means the source is exhausted.
             */
            public int state = -1;

            public final void computeNext() {
                while (this.iterator.hasNext()) {
                    T next = this.iterator.next();
                    if (predicate.invoke(next).booleanValue() == sendWhen) {
                        this.nextItem = next;
                        this.state = 1;
                        return;
                    }
                }
                // State 0 is final: later hasNext calls return false without touching the source.
                this.state = 0;
            }

            @Override
            public boolean hasNext() {
                // Repeated hasNext calls do not consume items, since computeNext runs only from
                // state -1.
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 1) {
                    return true;
                }
                return false;
            }

            @Override
            public T next() {
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                T t = this.nextItem;
                this.nextItem = null;
                // Resetting to -1 makes the following call fetch a new item, and clearing nextItem
                // drops the reference to the delivered one.
                this.state = -1;
                return t;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }

        return new FilteringIterator();
    }
}
