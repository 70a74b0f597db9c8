/*
 * Metadata entry that holds a key, a raw byte value, a type indicator and a locale. It travels
 * through a Parcel as these four fields in a fixed order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Mdta format metadata entry.
 */
public final class MdtaMetadataEntry implements MetadataContainer.Entry {

    public static final Parcelable.Creator<MdtaMetadataEntry> CREATOR =
            new Parcelable.Creator<MdtaMetadataEntry>() {

                @Override
                public MdtaMetadataEntry createFromParcel(Parcel in) {
                    return new MdtaMetadataEntry(in);
                }

                @Override
                public MdtaMetadataEntry[] newArray(int size) {
                    return new MdtaMetadataEntry[size];
                }
            };

    public final String key;
    /**
     * Kept as raw bytes; the type indicator is stored beside it and is not interpreted here.
     */
    public final byte[] value;
    public final int typeIndicator;
    public final int locale;

    public MdtaMetadataEntry(String key, byte[] value, int typeIndicator, int locale) {
        this.key = key;
        this.value = value;
        this.typeIndicator = typeIndicator;
        this.locale = locale;
    }

    /**
     * Reads in the same order writeToParcel writes: string, byte array, then two ints. Changing
     * one order without the other would misread the parcel.
     */
    public MdtaMetadataEntry(Parcel in) {
        key = Util.castNonNull(in.readString());
        value = Util.castNonNull(in.createByteArray());
        typeIndicator = in.readInt();
        locale = in.readInt();
    }

    @Override
    public String toString() {
        return "mdta: key=" + key;
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeByteArray(value);
        dest.writeInt(typeIndicator);
        dest.writeInt(locale);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MdtaMetadataEntry other = (MdtaMetadataEntry) obj;
        // The value is compared by content with Arrays.equals, so two entries decoded from
        // separate parcels still match.
        return key.equals(other.key)
                && Arrays.equals(value, other.value)
                && typeIndicator == other.typeIndicator
                && locale == other.locale;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals with the 17/31 scheme, and hashes the array by
        // content, so equal entries get equal hashes.
        int result = 17;
        result = 31 * result + key.hashCode();
        result = 31 * result + Arrays.hashCode(value);
        result = 31 * result + typeIndicator;
        result = 31 * result + locale;
        return result;
    }
}
