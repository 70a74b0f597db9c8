package androidx.core.util;

import java.util.Objects;

/** Replacement for androidx.core's Predicate (androidx.core is served only as an AAR): a test with and/or/negate. */
public interface Predicate<T> {
  boolean test(T t);

  default Predicate<T> and(Predicate<? super T> other) {
    Objects.requireNonNull(other);
    return t -> test(t) && other.test(t);
  }

  default Predicate<T> negate() {
    return t -> !test(t);
  }

  default Predicate<T> or(Predicate<? super T> other) {
    Objects.requireNonNull(other);
    return t -> test(t) || other.test(t);
  }
}
