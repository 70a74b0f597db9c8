package unnamed;

import androidx.core.util.Predicate;

/**
 * The default and/negate/or of {@link Predicate} for a predicate that overrides them, taken through a plain view of
 * its test so that they do not call back into the override.
 */
final class PredicateDefaults {

  static Predicate and(Predicate self, Predicate other) {
    return ((Predicate<Object>) self::test).and(other);
  }

  static Predicate negate(Predicate self) {
    return ((Predicate<Object>) self::test).negate();
  }

  static Predicate or(Predicate self, Predicate other) {
    return ((Predicate<Object>) self::test).or(other);
  }
}
