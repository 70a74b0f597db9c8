package unnamed;

/**
 * Null checks and defensive copies for values handed to Glide pieces.
 */
public final class ArrayCopier {
    private ArrayCopier() {
    }

    /** Returns a copy of the array; a null array throws NullPointerException. */
    public static byte[] copy(byte[] array) {
        return checkNotNull(array).clone();
    }

    /** Returns the argument; null throws NullPointerException. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
