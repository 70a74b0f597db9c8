package unnamed;

import androidx.annotation.Nullable;

/**
 * Small helpers shared by the media pieces.
 */
public final class Util {

    public static final byte[] EMPTY_BYTES = new byte[0];

    private Util() {}

    /** The value clamped to [min, max]. */
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Returns the reference unchanged, for values that are known not to be null. */
    public static <T> T castNonNull(@Nullable T value) {
        return value;
    }
}
