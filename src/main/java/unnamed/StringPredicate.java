/*
 * Implements the androidx Predicate for String values. test casts its argument and passes it to
 * IntentSanitizer.Builder.e, while and, negate and or build combined predicates through
 * PredicateDefaults.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Predicate that tests a String value through {@link IntentSanitizer.Builder}.
 */
public final class StringPredicate
    implements Predicate
{
  @Override
  public Predicate and(
      Predicate other)
  {
    return PredicateDefaults.and(this, other);
  }

  @Override
  public Predicate negate()
  {
    return PredicateDefaults.negate(this);
  }

  @Override
  public Predicate or(
      Predicate other)
  {
    return PredicateDefaults.or(this, other);
  }

  @Override
  public final boolean test(Object sourceString)
  {
    // A non-String argument throws ClassCastException, while null passes the cast unchanged.
    return IntentSanitizer.Builder.e((String) sourceString);
  }
}
