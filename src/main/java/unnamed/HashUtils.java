/*
 * Combines four floats into one hash: it starts at 17, then for each float multiplies by 31 and
 * adds its bit pattern.
 */
package unnamed;

/**
 * Hash codes of value tuples.
 */
public class HashUtils {
    public static int hashFor(float a, float b, float c, float d) {
        int result = 17;
        for (float value : new float[]{a, b, c, d}) {
            result = 31 * result + Float.floatToIntBits(value);
        }
        return result;
    }
}
