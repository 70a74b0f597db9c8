/*
 * A Parcelable set of header name-value pairs, kept as two parallel lists. add appends to both
 * lists, so index i of names pairs with index i of values. Both lists go into the parcel in the
 * same order, names then values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra request headers of one download, carried to the download service.
 */
public class DownloadParams implements Parcelable {
    public final List<String> names = new ArrayList<>();
    public final List<String> values = new ArrayList<>();

    public void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(names);
        dest.writeStringList(values);
    }

    public static final Creator<DownloadParams> CREATOR = new Creator<DownloadParams>() {
        @Override
        public DownloadParams createFromParcel(Parcel source) {
            DownloadParams params = new DownloadParams();
            // readStringList fills the existing final lists, so this read order must match the
            // write order in writeToParcel.
            source.readStringList(params.names);
            source.readStringList(params.values);
            return params;
        }

        @Override
        public DownloadParams[] newArray(int size) {
            return new DownloadParams[size];
        }
    };
}
