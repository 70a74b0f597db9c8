/*
 * Checks small collection helpers that forward to or adapt another collection. They are a set
 * whose standard equality, hash and bulk removal are written over its delegate, an iterator
 * wrapper that forwards reads but not removal, an index-driven list iterator, and an iterator that
 * maps each element while removing through its source. Each test subclasses the helper
 * anonymously, supplying only the delegate or element lookup that helper needs.
 */
package unnamed;

import static org.junit.Assert.*;

import com.google.common.collect.ImmutableSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

public class GuavaPiecesTest {

  @Test
  public void forwardingSetAppliesTheSetContract() {
    Set<Integer> backing = new HashSet<>(Arrays.asList(1, 2, 3));
    AbstractStandardSet<Integer> set = new AbstractStandardSet<Integer>() {
      @Override public Set<Integer> delegate() { return backing; }
    };
    // Equality follows the set contract: any Set with the same elements matches regardless of
    // order or class, while a List with the same elements does not.
    assertTrue(set.standardEquals(new TreeSet<>(Arrays.asList(3, 2, 1))));
    assertFalse(set.standardEquals(Arrays.asList(1, 2, 3)));
    // The set hash is the sum of element hashes, and an Integer hashes to its value, so 1 + 2 + 3
    // gives 6.
    assertEquals(6, set.standardHashCode());
    // Returns true because 2 is removed; 5 is absent and ignored, and the removal reaches the
    // backing set.
    assertTrue(set.standardRemoveAll(Arrays.asList(2, 5)));
    assertEquals(ImmutableSet.of(1, 3), backing);
    // A null collection is rejected with NullPointerException rather than treated as empty.
    assertThrows(NullPointerException.class, () -> set.standardRemoveAll(null));
  }

  @Test
  public void forwardingIteratorDoesNotForwardRemove() {
    Iterator<String> backing = new ArrayList<>(Collections.singletonList("x")).iterator();
    DelegatingIterator<String> it = new DelegatingIterator<String>() {
      @Override public Iterator<String> delegate() { return backing; }
    };
    // toString is forwarded, so the wrapper prints exactly as the backing iterator does.
    assertEquals(backing.toString(), it.toString());
    assertEquals("x", it.next());
    // remove is not forwarded, even though the backing ArrayList iterator would allow it after
    // next.
    assertThrows(UnsupportedOperationException.class, it::remove);
  }

  @Test
  public void indexedListIteratorWalksBothWays() {
    List<String> abc = Arrays.asList("a", "b", "c");
    // Size 3 with start position 3 puts the cursor after the last element, so the walk begins at
    // the end.
    ListIterator<String> it = new IndexedListIterator<String>(3, 3) {
      @Override public String elementAt(int index) { return abc.get(index); }
    };
    assertFalse(it.hasNext());
    assertEquals("c", it.previous());
    // After previous returned index 2, the cursor sits at 2, so previousIndex is 1 and next
    // returns the same element again.
    assertEquals(1, it.previousIndex());
    assertEquals("c", it.next());
    assertThrows(java.util.NoSuchElementException.class, it::next);
    // The iterator is read-only, so set is unsupported.
    assertThrows(UnsupportedOperationException.class, () -> it.set("x"));
    // A start position beyond the size fails at construction, with a message naming both numbers.
    IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class,
        () -> new IndexedListIterator<String>(3, 4) {
          @Override public String elementAt(int index) { return null; }
        });
    assertEquals("index (4) must not be greater than size (3)", e.getMessage());
  }

  @Test
  public void transformingIteratorMapsAndRemovesFromBase() {
    List<String> base = new ArrayList<>(Arrays.asList("aa", "b", "ccc"));
    TransformingIterator<String, Integer> lengths = new TransformingIterator<String, Integer>(base.iterator()) {
      @Override public Integer transform(String from) { return from.length(); }
    };
    assertEquals(2, (int) lengths.next());
    assertEquals(1, (int) lengths.next());
    // remove acts on the source iterator, dropping the last element it returned, "b", from the
    // backing list.
    lengths.remove();
    assertEquals(Arrays.asList("aa", "ccc"), base);
  }
}
