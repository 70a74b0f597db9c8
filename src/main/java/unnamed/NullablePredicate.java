package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * An object which tests objects for truth.
 */
@GwtCompatible
public interface NullablePredicate<T> {

  /** Returns the result of applying this predicate to {@code input}. */
  @CanIgnoreReturnValue
  boolean apply(@NullableDecl T input);

  /**
   * Redeclared to state the contract: equal predicates must give the same result for every input.
   */
  @Override
  boolean equals(@NullableDecl Object object);
}
