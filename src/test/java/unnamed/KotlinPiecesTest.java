/*
 * Checks Java-side pieces that mirror Kotlin runtime types: an unsigned 32-bit value wrapper, a
 * lazy filtering sequence, a live entry-set view over a map builder, and a delegate that forbids
 * reading a non-null property before it is set. The helper drain collects a sequence and also
 * confirms that an exhausted iterator throws.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.builders.MapBuilder;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.sequences.Sequence;
import org.junit.Test;

public class KotlinPiecesTest {

  @Test
  public void uintPrintsComparesAndEqualsUnsigned() {
    UInt max = new UInt(-1);
    // -1 has all 32 bits set, which read unsigned is 2^32 - 1 = 4294967295.
    assertEquals("4294967295", max.toString());
    assertEquals(1, max.compareTo(new UInt(1)));
    // 0x80000000 is negative as a signed int but 2^31 unsigned, so it sorts above 0x7fffffff.
    assertEquals(-1, new UInt(0x7fffffff).compareTo(new UInt(0x80000000)));
    assertEquals(new UInt(-1), max);
    // Equality needs another UInt; an Integer holding the same bits is not equal.
    assertNotEquals(max, Integer.valueOf(-1));
    // compareTo takes an object argument and casts it, so a boxed Integer fails with
    // ClassCastException.
    assertThrows(ClassCastException.class, () -> max.compareTo(-1));
  }

  @Test
  public void filteringSequenceFiltersLazilyBothWays() {
    Sequence<Integer> source = () -> Arrays.asList(1, 2, 3, 4, 5, 6).iterator();
    int[] calls = {0};
    // The counter records each predicate call, to show the filter only runs when the iterator is
    // asked for another item.
    FilteringSequence<Integer> even = new FilteringSequence<>(source, true, x -> { calls[0]++; return x % 2 == 0; });
    java.util.Iterator<Integer> it = even.iterator();
    it.hasNext();
    it.hasNext();
    // The first hasNext tests 1 (rejected) and 2 (kept), which is two calls; the second hasNext
    // reuses the item already found and tests nothing.
    assertEquals(2, calls[0]);
    assertEquals(Arrays.asList(2, 4, 6), drain(even));
    // With the flag false, the sequence keeps the items the predicate rejects, here the odd
    // numbers.
    assertEquals(Arrays.asList(1, 3, 5), drain(new FilteringSequence<>(source, false, x -> x % 2 == 0)));
    // The iterator it returns is read-only.
    assertThrows(UnsupportedOperationException.class, () -> even.iterator().remove());
    NullPointerException e = assertThrows(NullPointerException.class, () -> new FilteringSequence<>(null, true, x -> true));
    // A null source fails at once, with the parameter name as the message.
    assertEquals("sequence", e.getMessage());
  }

  private static List<Integer> drain(Sequence<Integer> s) {
    List<Integer> out = new ArrayList<>();
    s.iterator().forEachRemaining(out::add);
    // A second, fresh iterator is run to its end to check that next past the end throws rather
    // than returning null.
    java.util.Iterator<Integer> end = s.iterator();
    while (end.hasNext()) end.next();
    assertThrows(java.util.NoSuchElementException.class, end::next);
    return out;
  }

  @Test
  public void mapBuilderEntriesAreLive() {
    MapBuilder<String, Integer> builder = new MapBuilder<>();
    builder.put("a", 1);
    builder.put("b", 2);
    // The view reads and writes the builder itself, not a copy.
    Set<Map.Entry<String, Integer>> entries = new MapBuilderEntrySet<>(builder);
    assertEquals(2, entries.size());
    assertTrue(entries.contains(new SimpleEntry<>("a", 1)));
    // contains matches key and value together, so key a with value 9 is not an entry.
    assertFalse(entries.contains(new SimpleEntry<>("a", 9)));
    // Removing through the view deletes the mapping from the builder, leaving only b.
    assertTrue(entries.remove(new SimpleEntry<>("a", 1)));
    assertEquals(Collections.singletonMap("b", 2), builder);
    // Adding through the view is unsupported.
    assertThrows(UnsupportedOperationException.class, () -> entries.add(new SimpleEntry<>("c", 3)));
    builder.build();
    // Once built, the builder is read-only, so even removing nothing is refused.
    assertThrows(UnsupportedOperationException.class, () -> entries.removeAll(Collections.emptyList()));
  }

  @Test
  public void notNullVarThrowsWhenReadBeforeSet() {
    NotNullVar<String> token = new NotNullVar<>();
    // The property reference supplies the name used in the error message.
    PropertyReference0Impl property = new PropertyReference0Impl(KotlinPiecesTest.class, "token", "getToken()Ljava/lang/String;", 0);
    // Reading before any set throws IllegalStateException naming the property.
    IllegalStateException e = assertThrows(IllegalStateException.class, () -> token.getValue(null, property));
    assertEquals("Property token should be initialized before get.", e.getMessage());
    token.setValue(null, property, "v");
    assertEquals("v", token.getValue(null, property));
    // Setting null is rejected, so the value stays non-null once set.
    assertThrows(NullPointerException.class, () -> token.setValue(null, property, null));
  }
}
