/*
 * Feeds hand-built FLV byte streams, written as spaced hex for ByteInput.hex, through FlvExtractor
 * and asserts on what it reports. Recorder stands in for both the extractor output and every
 * track, turning track creation, the seek map and each sample into a line of text so a whole run
 * can be compared as one list. metadata assembles an AMF0 onMetaData body, which is either
 * embedded in a stream to test duration and keyframe seeking or fed straight to
 * ScriptTagPayloadReader; KeyframeSeekMap is also checked on its own.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.ByteInput.hex;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlvExtractorTest {

    /**
     * Two audio tags shared by several tests; without metadata their samples come out 26000 us
     * apart starting at 0, and with a known duration at 16000 and 42000 us.
     */
    private static final String MP3_TAGS =
            "08 000005 000010 00 000000 2F FFFB9000 00000010"
                    + "08 000005 00002A 00 000000 2F 11223344 00000010";

    /** Records what an extractor outputs, as lines of text. */
    static final class Recorder implements ExtractorOutput, TrackOutput {
        final List<String> events = new ArrayList<>();
        final ByteArrayOutputStream sample = new ByteArrayOutputStream();
        SeekMap seekMap;
        Format format;

        @Override
        public TrackOutput track(int id, int type) {
            events.add("track " + id + " " + type);
            // Every track writes into this one recorder, so all samples land in the same events
            // list.
            return this;
        }

        @Override
        public void endTracks() {
            events.add("endTracks");
        }

        @Override
        public void seekMap(SeekMap seekMap) {
            this.seekMap = seekMap;
            events.add("seekMap");
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            byte[] bytes = new byte[length];
            data.readBytes(bytes, 0, length);
            // A sample's data may arrive over several calls, so it is accumulated until
            // sampleMetadata closes the sample.
            sample.write(bytes, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset) {
            StringBuilder hex = new StringBuilder();
            for (byte b : sample.toByteArray()) {
                hex.append(String.format("%02X", b));
            }
            events.add(timeUs + " " + flags + " " + size + " " + hex);
            // Reset so that the next event line holds only the next sample's bytes.
            sample.reset();
        }
    }

    private static String amfString(String s) {
        // A 16-bit length as four hex digits, then the ASCII bytes; the length counts chars, which
        // equals the byte count only for ASCII input, so duration gives 0008 followed by its eight
        // bytes.
        StringBuilder hex = new StringBuilder(String.format("%04X", s.length()));
        for (byte b : s.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The AMF0 body of an onMetaData tag: a duration and the given keyframe arrays. */
    static String metadata(String positions, String times) {
        // Layout: a string marker and name, an ECMA array of two entries, a number duration of 2.0
        // seconds, and a keyframes object holding two strict arrays, with two end markers closing
        // the object and the array.
        return "02" + amfString("onMetaData") + "08 00000002"
                + amfString("duration") + "00 4000000000000000"
                + amfString("keyframes") + "03"
                + amfString("filepositions") + "0A" + positions
                + amfString("times") + "0A" + times + "000009 000009";
    }

    private static final String ONE_KEYFRAME =
            metadata("00000001 00 4060A00000000000", "00000001 00 0000000000000000");

    private static List<Integer> readAll(FlvExtractor x, ByteInput in) throws IOException {
        List<Integer> results = new ArrayList<>();
        int result;
        do {
            result = x.read(in, new PositionHolder());
            results.add(result);
        } while (result != -1);
        return results;
    }

    private static Recorder run(FlvExtractor x, ByteInput in) throws IOException {
        assertTrue(x.sniff(in));
        // sniff only peeks, so the peek position is rewound before init and read consume the
        // stream from its start.
        in.resetPeekPosition();
        Recorder out = new Recorder();
        x.init(out);
        readAll(x, in);
        return out;
    }

    @Test
    public void demuxesAudioWithoutMetadataFromTimeZero() throws IOException {
        FlvExtractor x = new FlvExtractor();
        ByteInput in = new ByteInput(hex("464C5601 04 00000009 00000000" + MP3_TAGS));
        assertTrue(x.sniff(in));
        in.resetPeekPosition();
        Recorder out = new Recorder();
        x.init(out);
        // One read per audio tag returns 0, and the third read reaches end of input.
        assertEquals(List.of(0, 0, -1), readAll(x, in));

        assertEquals(List.of("track 8 1", "endTracks", "seekMap",
                "0 1 4 FFFB9000", "26000 1 4 11223344"), out.events);
        // Without a keyframe index the seek map cannot seek.
        assertFalse(out.seekMap.isSeekable());
        assertEquals("audio/mpeg", out.format.sampleMimeType);
        assertEquals(44100, out.format.sampleRate);
        assertEquals(2, out.format.channelCount);
    }

    @Test
    public void metadataGivesKeyframeSeekMapAndSeekResumesAtTag() throws IOException {
        FlvExtractor x = new FlvExtractor();
        ByteInput in = new ByteInput(hex("464C5601 04 00000009 00000000"
                + "12 000069 000000 00 000000" + ONE_KEYFRAME + "00000074" + MP3_TAGS));
        Recorder out = run(x, in);

        assertTrue(out.seekMap instanceof KeyframeSeekMap);
        assertTrue(out.seekMap.isSeekable());
        assertEquals(2_000_000, out.seekMap.getDurationUs());
        SeekPoint point = out.seekMap.getSeekPoints(1_000_000).first;
        assertEquals(0, point.timeUs);
        // 133 is the offset of the first audio tag, which the replay below confirms by producing
        // that tag's sample.
        assertEquals(133, point.position);
        // A known duration leaves the tag times unshifted.
        assertEquals(List.of("track 8 1", "endTracks", "seekMap",
                "16000 1 4 FFFB9000", "42000 1 4 11223344"), out.events);

        // The input is moved to the seek point and the extractor is told of it, so the next read
        // parses the tag there.
        in.setPosition(133);
        x.seek(133, 0);
        out.events.clear();
        x.read(in, new PositionHolder());
        assertEquals(List.of("16000 1 4 FFFB9000"), out.events);
    }

    @Test
    public void demuxesAvcWithStartCodes() throws IOException {
        Recorder out = run(new FlvExtractor(), new ByteInput(hex("464C5601 01 00000009 00000000"
                + "09 000016 000000 00 000000 17 00 000000 0164001FFFE1 0004 6764001F 01 0002 68EE"
                + "00000021"
                + "09 00000C 000021 00 000000 17 01 000000 00000003 658884 00000017")));

        // The 4-byte length prefix of the video NAL unit is replaced by a start code, giving 7
        // bytes for a 3-byte unit.
        assertEquals(List.of("track 9 2", "endTracks", "seekMap", "0 1 7 00000001658884"),
                out.events);
        assertEquals("video/avc", out.format.sampleMimeType);
        // The codec string is formed from the three bytes that follow the SPS NAL header byte.
        assertEquals("avc1.64001F", out.format.codecs);
        assertArrayEquals(hex("00000001 6764001F"), out.format.initializationData.get(0));
        assertArrayEquals(hex("00000001 68EE"), out.format.initializationData.get(1));
    }

    @Test
    public void sniffRejectsReservedFlagsAndNonZeroFirstTagSize() throws IOException {
        assertFalse(new FlvExtractor().sniff(new ByteInput(hex("464C5601 08 00000009 00000000"))));
        assertFalse(new FlvExtractor().sniff(new ByteInput(hex("464C5601 05 00000009 00000001"))));
        // The third stream has an accepted flags byte and first tag size, but one signature byte
        // is changed.
        assertFalse(new FlvExtractor().sniff(new ByteInput(hex("464C5801 05 00000009 00000000"))));
    }

    @Test
    public void keyframeIndexWithNonNumberIsDropped() throws IOException {
        ScriptTagPayloadReader reader = new ScriptTagPayloadReader();
        reader.consume(new ParsableByteArray(hex(metadata(
                "00000002 00 4060A00000000000 00 4063200000000000",
                "00000002 00 0000000000000000 02 0001 41"))), 0);
        assertEquals(2_000_000, reader.getDurationUs());
        assertEquals(0, reader.getKeyFrameTimesUs().length);
        assertEquals(0, reader.getKeyFrameFilePositions().length);
    }

    @Test
    public void keyframeSeekPointsAroundTime() {
        KeyframeSeekMap map =
                new KeyframeSeekMap(new long[] {0, 1_000_000}, new long[] {133, 153}, 2_000_000);
        SeekMap.SeekPoints points = map.getSeekPoints(500_000);
        // 500000 lies between the keyframes at 0 and 1000000, so the pair brackets it with
        // positions 133 and 153.
        assertEquals(133, points.first.position);
        assertEquals(1_000_000, points.second.timeUs);
        assertEquals(153, points.second.position);
        // An exact keyframe time, or the last keyframe, gives one point.
        assertEquals(153, map.getSeekPoints(1_000_000).second.position);
        assertEquals(153, map.getSeekPoints(1_500_000).second.position);
        // Empty keyframe arrays give an unseekable map even with a nonzero duration.
        assertFalse(new KeyframeSeekMap(new long[0], new long[0], 1).isSeekable());
    }
}
