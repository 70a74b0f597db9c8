package unnamed;

import android.os.Parcelable;

/**
 * Media metadata, made of entries.
 */
public final class MetadataContainer {

    private MetadataContainer() {}

    /** One metadata entry, passed between processes as a Parcelable. */
    public interface Entry extends Parcelable {}
}
