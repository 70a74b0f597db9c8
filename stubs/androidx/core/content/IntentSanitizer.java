package androidx.core.content;

/**
 * Replacement for androidx.core's IntentSanitizer (served only as an AAR), holding the Builder's default String
 * filter under the name StringPredicate calls.
 */
public class IntentSanitizer {
  public static final class Builder {
    /** The default filter of a new Builder: it lets no value through until the caller allows some. */
    public static boolean e(String value) {
      return false;
    }
  }
}
