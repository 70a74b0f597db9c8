/*
 * Metadata entry with no fields of its own: writeToParcel writes nothing, and CREATOR builds a
 * fresh instance without reading the parcel, so writing and reading stay symmetric.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyMetadataEntry extends BaseMetadataEntry {

    public static final Parcelable.Creator<EmptyMetadataEntry> CREATOR =
            new Parcelable.Creator<EmptyMetadataEntry>() {
                @Override
                public EmptyMetadataEntry createFromParcel(Parcel in) {
                    return new EmptyMetadataEntry();
                }

                @Override
                public EmptyMetadataEntry[] newArray(int size) {
                    return new EmptyMetadataEntry[size];
                }
            };

    // Parcelable implementation.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Do nothing.
    }

}
