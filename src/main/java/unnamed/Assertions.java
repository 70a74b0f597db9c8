package unnamed;

import androidx.annotation.Nullable;

/**
 * Checks of arguments and state that throw at once when they fail.
 */
public final class Assertions {

    private Assertions() {}

    /** Throws {@link NullPointerException} when the reference is null. */
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws {@link IllegalStateException} when the reference is null. */
    public static <T> T checkStateNotNull(@Nullable T reference) {
        checkState(reference != null);
        return reference;
    }
}
