/*
 * Checks RangeKey's value equality and copy-on-change, StringPredicate's deny-all test with its
 * composing defaults, and SuccessCallbackAdapter's forwarding of boolean results.
 */
package unnamed;

import static org.junit.Assert.*;

import androidx.core.util.Predicate;
import org.junit.Test;

public class ValuePiecesTest {

  @Test
  public void rangeKeyHasValueEquality() {
    RangeKey key = new RangeKey("p", 0, 1, 5L);
    // withPeriodUid returns the same instance when the uid is unchanged.
    assertSame(key, key.withPeriodUid("p"));
    RangeKey moved = key.withPeriodUid("q");
    assertEquals(new RangeKey("q", 0, 1, 5L), moved);
    assertEquals(new RangeKey("p", 0, 1, 5L), key);
    assertEquals(new RangeKey("p", 0, 1, 5L).hashCode(), key.hashCode());
    // The fifth argument takes part in equality.
    assertNotEquals(new RangeKey("p", 0, 1, 5L, 2), key);
    assertTrue(key.hasAdGroupIndex());
    assertFalse(new RangeKey("p").hasAdGroupIndex());
  }

  @Test
  public void stringPredicateDeniesByDefault() {
    Predicate deny = new StringPredicate();
    assertFalse(deny.test("android.intent.action.VIEW"));
    assertTrue(deny.negate().test("x"));
    assertTrue(deny.or(s -> true).test("x"));
    assertFalse(deny.and(s -> true).test("x"));
    // The raw Predicate lets an Integer reach the String test, which fails with a cast error.
    assertThrows(ClassCastException.class, () -> deny.test(5));
    assertThrows(NullPointerException.class, () -> deny.and(null));
    ValueFilter isNull = v -> v == null;
    assertTrue(isNull.test(null));
  }

  @Test
  public void successCallbackHandsBothOutcomesToSuccess() {
    StringBuilder got = new StringBuilder();
    PluginMessages.Result<Boolean> result = got::append;
    ResultCallbacks.BooleanListener listener = new SuccessCallbackAdapter(result);
    listener.onResult(true);
    // false is passed to the success callback too, so the result sees "truefalse".
    listener.onResult(false);
    assertEquals("truefalse", got.toString());
  }
}
