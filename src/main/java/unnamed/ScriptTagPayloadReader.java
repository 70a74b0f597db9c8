/*
 * Parses an FLV script tag in AMF0. consume accepts only the string "onMetaData" followed by an
 * ECMA array. readValue and its helpers then decode the whole value tree recursively, and the
 * duration and keyframe index are copied into fields the getters return. Every helper advances the
 * one shared ParsableByteArray, so each read starts where the last one ended. Fields keep their
 * previous values unless a tag supplies valid replacements.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the AMF0 "onMetaData" script tag of an FLV file: the duration and the keyframe index.
 */
public final class ScriptTagPayloadReader {

    /**
     * Each value is prefixed by one of these type bytes. Unlisted types, such as 4 or 7, reach
     * readValue's default and throw IOException.
     */
    private static final int AMF_NUMBER = 0;
    private static final int AMF_BOOLEAN = 1;
    private static final int AMF_STRING = 2;
    private static final int AMF_OBJECT = 3;
    private static final int AMF_NULL = 5;
    private static final int AMF_UNDEFINED = 6;
    private static final int AMF_ECMA_ARRAY = 8;
    private static final int AMF_OBJECT_END = 9;
    private static final int AMF_STRICT_ARRAY = 10;
    private static final int AMF_DATE = 11;

    /**
     * Stays at this initial value until a tag carries a positive numeric duration.
     */
    private long durationUs = -9223372036854775807L;
    private long[] keyFrameTimesUs = new long[0];
    private long[] keyFrameFilePositions = new long[0];

    public long getDurationUs() {
        return durationUs;
    }

    public long[] getKeyFrameTimesUs() {
        return keyFrameTimesUs;
    }

    public long[] getKeyFrameFilePositions() {
        return keyFrameFilePositions;
    }

    /**
     * Reads a script tag. Returns false always, since script data is never a media sample.
     *
     * @throws IOException on an AMF type this reader does not know.
     */
    public boolean consume(ParsableByteArray data, long timeUs) throws IOException {
        // The checks run in order. The name is read only after a string type byte, and bytesLeft
        // is tested so a tag holding just the name returns without reading past the limit. Any
        // mismatch leaves all fields unchanged.
        if (data.readUnsignedByte() != AMF_STRING
                || !"onMetaData".equals(readString(data))
                || data.bytesLeft() == 0
                || data.readUnsignedByte() != AMF_ECMA_ARRAY) {
            return false;
        }
        Map<String, Object> metadata = readEcmaArray(data);
        Object duration = metadata.get("duration");
        // A missing, non-number or non-positive duration leaves the previous value in place.
        if (duration instanceof Double && (Double) duration > 0) {
            // Seconds become microseconds, truncated by the cast: 12.5 gives 12500000.
            durationUs = (long) ((Double) duration * 1_000_000);
        }
        Object keyframes = metadata.get("keyframes");
        if (keyframes instanceof Map) {
            Object positions = ((Map<?, ?>) keyframes).get("filepositions");
            Object times = ((Map<?, ?>) keyframes).get("times");
            // Both lists must be present, or the earlier keyframe arrays are kept.
            if (positions instanceof List && times instanceof List) {
                readKeyframes((List<?>) times, (List<?>) positions);
            }
        }
        return false;
    }

    private void readKeyframes(List<?> times, List<?> positions) {
        // Lists of unequal length are cut to the shorter: 5 times and 4 positions give 4 pairs.
        int count = Math.min(times.size(), positions.size());
        long[] timesUs = new long[count];
        long[] filePositions = new long[count];
        for (int i = 0; i < count; i++) {
            Object time = times.get(i);
            Object position = positions.get(i);
            // One non-number entry in either list empties both arrays, so no partial index is
            // kept.
            if (!(time instanceof Double) || !(position instanceof Double)) {
                keyFrameTimesUs = new long[0];
                keyFrameFilePositions = new long[0];
                return;
            }
            // Times are seconds: 1.5 gives 1500000 microseconds.
            timesUs[i] = (long) ((Double) time * 1_000_000);
            // File positions are byte offsets sent as doubles; longValue drops any fraction.
            filePositions[i] = ((Double) position).longValue();
        }
        keyFrameTimesUs = timesUs;
        keyFrameFilePositions = filePositions;
    }

    @Nullable
    private static Object readValue(ParsableByteArray data, int type) throws IOException {
        switch (type) {
            case AMF_NUMBER:
                // An AMF number is an 8-byte big-endian double, so the raw long bits are
                // reinterpreted.
                return Double.longBitsToDouble(data.readLong());
            case AMF_BOOLEAN:
                // Only the byte value 1 is true; any other value gives false.
                return data.readUnsignedByte() == 1;
            case AMF_STRING:
                return readString(data);
            case AMF_OBJECT:
                return readObject(data);
            case AMF_NULL:
            case AMF_UNDEFINED:
                return null;
            case AMF_ECMA_ARRAY:
                return readEcmaArray(data);
            case AMF_STRICT_ARRAY:
                // readInt is signed, so a count with its top bit set is negative and new ArrayList
                // throws IllegalArgumentException. Each element carries its own type byte.
                int count = data.readInt();
                List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(readValue(data, data.readUnsignedByte()));
                }
                return list;
            case AMF_DATE:
                // A date is a millisecond double followed by a 2-byte time zone. The zone is
                // skipped and only the milliseconds are returned.
                double millis = Double.longBitsToDouble(data.readLong());
                data.skipBytes(2); // time zone
                return millis;
            default:
                throw new IOException("Unsupported AMF type " + type);
        }
    }

    private static String readString(ParsableByteArray data) {
        // A 2-byte unsigned length allows up to 65535 bytes. The string is decoded from the
        // backing array before skipBytes checks the limit, so a length past the limit still builds
        // the string and then throws.
        int length = data.readUnsignedShort();
        String value = new String(data.getData(), data.getPosition(), length, StandardCharsets.UTF_8);
        data.skipBytes(length);
        return value;
    }

    /** Key/value pairs up to an empty key followed by the object end marker. */
    private static Map<String, Object> readObject(ParsableByteArray data) throws IOException {
        Map<String, Object> map = new HashMap<>();
        while (true) {
            // The end marker is an empty key followed by type 9, so the key must be read before
            // the type is checked.
            String key = readString(data);
            int type = data.readUnsignedByte();
            if (type == AMF_OBJECT_END) {
                return map;
            }
            // A repeated key keeps its last value.
            map.put(key, readValue(data, type));
        }
    }

    /** A count, then that many key/value pairs; an object end marker may follow. */
    private static Map<String, Object> readEcmaArray(ParsableByteArray data) throws IOException {
        // A negative signed count makes new HashMap throw IllegalArgumentException.
        int count = data.readInt();
        Map<String, Object> map = new HashMap<>(count);
        for (int i = 0; i < count; i++) {
            String key = readString(data);
            map.put(key, readValue(data, data.readUnsignedByte()));
        }
        // The end marker is optional here. If the next three bytes are 00 00 09 they are consumed;
        // otherwise the position steps back three so the caller still sees those bytes.
        if (data.bytesLeft() >= 3 && data.readUnsignedInt24() != AMF_OBJECT_END) {
            data.setPosition(data.getPosition() - 3);
        }
        return map;
    }
}
