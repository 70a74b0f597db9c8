package unnamed;

/**
 * Holds the byte position an extractor asks its caller to continue reading from.
 */
public final class PositionHolder {
    public long position;
}
