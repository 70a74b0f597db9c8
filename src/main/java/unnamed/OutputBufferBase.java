package unnamed;

/**
 * A decoder's output buffer, stamped with the time of its content.
 */
public abstract class OutputBufferBase {

    public long timeUs;

    /** Resets the buffer for reuse. */
    public void clear() {
        timeUs = 0;
    }
}
