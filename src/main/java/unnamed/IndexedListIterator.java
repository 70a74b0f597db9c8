package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

/**
 * A list iterator that accesses elements by index.
 */
@GwtCompatible
public abstract class IndexedListIterator<E> extends UnmodifiableListIterator<E> {
  /**
   * position stays within 0..size as long as only next and previous move it, so elementAt only
   * sees 0..size-1.
   */
  public final int size;
  public int position;

  /**
   * Returns the element with the specified index. This method is called by {@link #next()}.
   */
  public abstract E elementAt(int index);

  /**
   * Constructs an iterator across a sequence of the given size, starting at position 0.
   */
  public IndexedListIterator(int size) {
    this(size, 0);
  }

  /**
   * Constructs an iterator across a sequence of the given size with the given initial position.
   * That is, the first call to {@link #nextIndex()} will return {@code position}, and the first
   * call to {@code next()} will return the element at that index, if available. Calls to {@link
   * #previous()} can retrieve preceding elements.
   */
  public IndexedListIterator(int size, int position) {
    // position may equal size, which starts at the end; e.g. size 3, position 3 makes hasNext
    // false while previous returns elementAt(2).
    Preconditions.checkPositionIndex(position, size);
    this.size = size;
    this.position = position;
  }

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Post-increment returns the element at the old position and moves nextIndex past it.
    return elementAt(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // Pre-decrement makes previous followed by next return the same element, as ListIterator
    // requires.
    return elementAt(--position);
  }

  @Override
  public final int previousIndex() {
    // Yields -1 at the start, as ListIterator requires.
    return position - 1;
  }
}
