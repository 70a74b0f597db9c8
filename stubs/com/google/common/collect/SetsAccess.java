package com.google.common.collect;

import java.util.Collection;
import java.util.Set;

/**
 * Public bridge to the package-private Set-contract helpers of Guava's {@link Sets}, which AbstractStandardSet calls.
 */
public final class SetsAccess {
  public static boolean equalsImpl(Set<?> s, Object object) {
    return Sets.equalsImpl(s, object);
  }

  public static int hashCodeImpl(Set<?> s) {
    return Sets.hashCodeImpl(s);
  }

  public static boolean removeAllImpl(Set<?> set, Collection<?> collection) {
    return Sets.removeAllImpl(set, collection);
  }
}
