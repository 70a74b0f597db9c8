/*
 * Immutable value key for one media period, optionally narrowed to an ad by group and index, plus
 * a content position and a next ad group index. The shorter constructors all chain into the
 * five-argument one and fill each omitted index with -1; the one-argument form also sets the
 * content position to -1. equals and hashCode cover all five fields.
 */
package unnamed;

import androidx.annotation.Nullable;

public class RangeKey {
    /**
     * Must be non-null, because equals, hashCode and withPeriodUid call methods on it.
     */
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long contentPositionUs;
    public final int nextAdGroupIndex;

    public RangeKey(Object periodUid) {
        this(periodUid, -1L);
    }

    public RangeKey(Object periodUid, long contentPositionUs) {
        this(periodUid, -1, -1, contentPositionUs, -1);
    }

    public RangeKey(Object periodUid, long contentPositionUs, int nextAdGroupIndex) {
        this(periodUid, -1, -1, contentPositionUs, nextAdGroupIndex);
    }

    public RangeKey(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long contentPositionUs) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, contentPositionUs, -1);
    }

    /**
     * Copies all five fields and shares the same periodUid object.
     */
    public RangeKey(RangeKey id) {
        this.periodUid = id.periodUid;
        this.adGroupIndex = id.adGroupIndex;
        this.adIndexInAdGroup = id.adIndexInAdGroup;
        this.contentPositionUs = id.contentPositionUs;
        this.nextAdGroupIndex = id.nextAdGroupIndex;
    }

    public RangeKey(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long contentPositionUs, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.contentPositionUs = contentPositionUs;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    /**
     * Content keys keep adGroupIndex at -1, so any other value marks the key as addressing an ad.
     */
    public boolean hasAdGroupIndex() {
        return this.adGroupIndex != -1;
    }

    /**
     * An equal uid returns this same instance, so callers can test identity to see whether
     * anything changed.
     */
    public RangeKey withPeriodUid(Object newPeriodUid) {
        return this.periodUid.equals(newPeriodUid) ? this : new RangeKey(newPeriodUid, this.adGroupIndex, this.adIndexInAdGroup, this.contentPositionUs, this.nextAdGroupIndex);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        boolean condition1 = true;
        if (this == o) {
            condition1 = true;
        } else if (!(o instanceof RangeKey)) {
            condition1 = false;
        } else {
            RangeKey other = (RangeKey) o;
            if (!this.periodUid.equals(other.periodUid) || this.adGroupIndex != other.adGroupIndex || this.adIndexInAdGroup != other.adIndexInAdGroup || this.contentPositionUs != other.contentPositionUs || this.nextAdGroupIndex != other.nextAdGroupIndex) {
                condition1 = false;
            }
        }
        return condition1;
    }

    @Override
    public int hashCode() {
        int result = 527 + this.periodUid.hashCode();
        result = result * 31 + this.adGroupIndex;
        result = result * 31 + this.adIndexInAdGroup;
        // The cast keeps only the low 32 bits, so positions 0 and 4294967296 hash alike; equals
        // still tells them apart.
        result = result * 31 + (int) this.contentPositionUs;
        result = result * 31 + this.nextAdGroupIndex;
        return result;
    }
}
