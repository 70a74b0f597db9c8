/*
 * Reads points from animation JSON with Lottie's streaming reader. A coordinate may be a bare
 * number or an array, in which case its first number is used.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reading helpers for animation JSON.
 */
public class JsonParseUtils {
    /**
     * selectName returns the option's index, 0 for x and 1 for y, and the switch in readPoint
     * relies on that order.
     */
    private static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    /**
     * Reads {"x":..,"y":..}, each a number or a one-element array, multiplied by scale.
     */
    public static PointF readPoint(JsonReader reader, float scale) throws IOException {
        // A missing key leaves its coordinate at 0 before scaling.
        float x = 0f;
        float y = 0f;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(POINT_NAMES)) {
                case 0:
                    x = readFloat(reader);
                    break;
                case 1:
                    y = readFloat(reader);
                    break;
                default:
                    // Unknown keys are skipped so the reader moves on to the next name.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // For {"x":[2],"y":4} with scale 1.5 this gives (3, 6).
        return new PointF(x * scale, y * scale);
    }

    private static float readFloat(JsonReader reader) throws IOException {
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float value = (float) reader.nextDouble();
        // Extra elements are skipped and only the first counts, so [3, 7] reads as 3. An empty
        // array makes nextDouble throw.
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }
}
