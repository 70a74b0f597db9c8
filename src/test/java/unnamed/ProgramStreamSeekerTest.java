/*
 * Checks seeking in an MPEG program stream built in memory. pack makes 120-byte packs, and stream
 * joins 100 of them into 12000 bytes whose SCRs run from 0 to 9.9 s in steps of 9000 ticks. The
 * tests follow the seeker's loop to its landing offset and the in-buffer searcher's three
 * outcomes. They also check skipping past a cut pack, reading the SCR with its fixed bits, and the
 * byte-position interpolation with its bounds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ProgramStreamSeekerTest {

    /** Pack k of 120 bytes: a pack header with SCR 9000 k (k × 100 ms) and one PES packet. */
    static byte[] pack(long scr) {
        byte[] pack = new byte[120];
        Arrays.fill(pack, (byte) 0xFF);
        byte[] header = ByteInput.hex("000001BA 0000000000 010189C3F8 000001E00064");
        // Spreads the 33-bit scr over bytes 4 to 8. Byte 4 holds bits 32–30 and 29–28 around the
        // 0x44 fixed bits, byte 5 bits 27–20, byte 6 bits 19–15 and 14–13, byte 7 bits 12–5 and
        // byte 8 bits 4–0. Each gap holds a fixed 0x04 bit.
        header[4] = (byte) (0x44 | ((scr >> 30) & 7) << 3 | ((scr >> 28) & 3));
        header[5] = (byte) (scr >> 20);
        header[6] = (byte) (((scr >> 15) & 0x1F) << 3 | 0x04 | ((scr >> 13) & 3));
        header[7] = (byte) (scr >> 5);
        header[8] = (byte) ((scr & 0x1F) << 3 | 0x04);
        System.arraycopy(header, 0, pack, 0, header.length);
        return pack;
    }

    static byte[] stream(int packs) {
        byte[] stream = new byte[packs * 120];
        for (int k = 0; k < packs; k++) {
            System.arraycopy(pack(9000L * k), 0, stream, 120 * k, 120);
        }
        return stream;
    }

    private static long seek(long timeUs) throws IOException {
        // 10_000_000 and 12_000 match the stream below: 100 packs of 100 ms each and 100 × 120
        // bytes.
        ProgramStreamSeeker seeker = new ProgramStreamSeeker(new ByteSource(), 10_000_000, 12_000);
        ByteInput input = new ByteInput(stream(100));
        PositionHolder holder = new PositionHolder();
        seeker.updateSearchState(timeUs);
        do {
            // When seekToTimestamp answers 1, the input jumps to the offset it put in the holder.
            // The loop ends once the seeker drops its search state, leaving the input where the
            // seek landed.
            if (seeker.seekToTimestamp(input, holder) == 1) {
                input.setPosition(holder.position);
            }
        } while (seeker.hasSearchState());
        return input.getPosition();
    }

    @Test
    public void seekLandsAtPackAtOrBeforeTarget() throws IOException {
        // Reading resumes just after the start code of the pack.
        assertEquals(50 * 120 + 4, seek(5_000_000));
        // 2_345_678 lies between pack 23 (2.3 s) and pack 24, so the seek takes pack 23. 9_950_000
        // is past the last pack at 9.9 s and lands on pack 99.
        assertEquals(23 * 120 + 4, seek(2_345_678));
        assertEquals(99 * 120 + 4, seek(9_950_000));
        assertEquals(4, seek(0));
    }

    private static BinarySearchSeeker.SeekResult search(byte[] bytes, long targetUs, long start) {
        return new ProgramStreamSeeker.TimestampSearcher(new ByteSource())
                .searchInBuffer(new ParsableByteArray(bytes), targetUs, start);
    }

    @Test
    public void searchInBufferNarrowsOrFinds() {
        byte[] stream = stream(100);
        // 5_050_000 falls between pack 50 and pack 51, so the search finds pack 50 and gives the
        // offset after its start code: 50 × 120 + 4 = 6004.
        BinarySearchSeeker.SeekResult found = search(stream, 5_050_000, 0);
        assertEquals(BinarySearchSeeker.SeekResult.TYPE_SEEKED_TO_TARGET, found.type);
        assertEquals(6004, found.bytePosition);

        // Every pack of 0..9 is before 5 s: search above, from the end of the last pack.
        BinarySearchSeeker.SeekResult above = search(Arrays.copyOf(stream, 1200), 5_000_000, 0);
        assertEquals(BinarySearchSeeker.SeekResult.TYPE_WANT_CEILING, above.type);
        assertEquals(900_000, above.timeUs);
        assertEquals(1200, above.bytePosition);

        // Packs 20 to 99 start at 2 s, after the 1 s target, so the search settles on the first
        // pack. The start of 2400 is added to the buffer's offsets, giving 2400 rather than 0.
        BinarySearchSeeker.SeekResult below =
                search(Arrays.copyOfRange(stream, 2400, 12_000), 1_000_000, 2400);
        assertEquals(BinarySearchSeeker.SeekResult.TYPE_SEEKED_TO_FLOOR, below.type);
        assertEquals(2_000_000, below.timeUs);
        assertEquals(2400, below.bytePosition);

        // Fifty zero bytes hold no pack header, so the shared NONE result comes back.
        assertSame(BinarySearchSeeker.SeekResult.NONE, search(new byte[50], 1_000_000, 0));
    }

    @Test
    public void truncatedPackMovesToEndOfBuffer() {
        // Cut to 60 bytes, the pack's data ends early, so skipToPacketStart stops at the buffer's
        // end, 60, instead of moving past it.
        ParsableByteArray bytes = new ParsableByteArray(Arrays.copyOf(pack(0), 60));
        bytes.setPosition(4);
        ProgramStreamSeeker.TimestampSearcher.skipToPacketStart(bytes);
        assertEquals(60, bytes.getPosition());
    }

    @Test
    public void scrReadWithoutMovingAndMarkersChecked() {
        ParsableByteArray bytes = new ParsableByteArray(pack(90_000));
        bytes.setPosition(4);
        assertEquals(90_000, ScrReader.readScr(bytes));
        assertEquals(4, bytes.getPosition());
        // Zeroing byte 4 clears its fixed bits, so readScr returns the value asserted below
        // instead of a time.
        bytes.getData()[4] = 0;
        assertEquals(-9223372036854775807L, ScrReader.readScr(bytes));
    }

    @Test
    public void interpolationBacksOffBySlackAndClamps() {
        // A straight line through (0, 10000) and (1000, 20000) puts 500 at 15000; the result lies
        // 350 lower, backed off by more than the slack of 100. A time before the range clamps to
        // 10000, and one past it to 19999, one below the upper bound.
        assertEquals(14650, BinarySearchSeeker.SearchState.interpolate(500, 0, 1000, 10000, 20000, 100));
        assertEquals(10000, BinarySearchSeeker.SearchState.interpolate(-5, 0, 1000, 10000, 20000, 100));
        assertEquals(19999, BinarySearchSeeker.SearchState.interpolate(5000, 0, 1000, 10000, 20000, 0));
    }
}
