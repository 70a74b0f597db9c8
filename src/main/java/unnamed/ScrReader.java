package unnamed;

/**
 * Reads the system clock reference of an MPEG-2 program stream pack header.
 */
public final class ScrReader {

    private ScrReader() {}

    /**
     * Returns the 33-bit SCR base in 90 kHz ticks from the bytes just after a pack start code, or
     * -9223372036854775807L when fewer than nine bytes are left or a marker bit is wrong. The
     * position is not moved.
     */
    public static long readScr(ParsableByteArray bytes) {
        if (bytes.bytesLeft() < 9) {
            return -9223372036854775807L;
        }
        byte[] data = bytes.getData();
        int p = bytes.getPosition();
        // '01' before the SCR, the marker bits between its parts and after the extension, and the
        // two marker bits that end the mux rate.
        if ((data[p] & 0xC4) != 0x44
                || (data[p + 2] & 0x04) == 0
                || (data[p + 4] & 0x04) == 0
                || (data[p + 5] & 0x01) == 0
                || (data[p + 8] & 0x03) != 0x03) {
            return -9223372036854775807L;
        }
        return ((data[p] & 0x38L) >> 3) << 30
                | (data[p] & 0x03L) << 28
                | (data[p + 1] & 0xFFL) << 20
                | ((data[p + 2] & 0xF8L) >> 3) << 15
                | (data[p + 2] & 0x03L) << 13
                | (data[p + 3] & 0xFFL) << 5
                | (data[p + 4] & 0xF8L) >> 3;
    }
}
