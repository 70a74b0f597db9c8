package unnamed;

/**
 * Base of the SCTE-35 splice command entries.
 */
public abstract class BaseMetadataEntry implements MetadataContainer.Entry {

    @Override
    public int describeContents() {
        return 0;
    }
}
