/*
 * Immutable int and float pair with value equality and a matching hash.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class IntFloatPair {
    public final int width;
    public final float scale;

    public IntFloatPair(int width, float scale) {
        this.width = width;
        this.scale = scale;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && IntFloatPair.class == obj.getClass()) {
            IntFloatPair other = (IntFloatPair) obj;
            // Float.compare counts NaN as equal to itself and 0.0 as unequal to -0.0, which agrees
            // with floatToIntBits in hashCode.
            return this.width == other.width && Float.compare(other.scale, this.scale) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: width 2 and scale 0.0 give 529 * 31 + 0 = 16399.
        int result = 527 + this.width;
        result = result * 31 + Float.floatToIntBits(this.scale);
        return result;
    }
}
