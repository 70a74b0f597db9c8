package unnamed;

/**
 * Turns the 90 kHz timestamps of an MPEG stream into microseconds.
 */
public class ByteSource {

    /** Ticks of the 90 kHz clock in microseconds; -9223372036854775807L passes through. */
    public long adjustTimestamp(long timestamp90kHz) {
        if (timestamp90kHz == -9223372036854775807L) {
            return timestamp90kHz;
        }
        return timestamp90kHz * 1_000_000L / 90_000L;
    }
}
