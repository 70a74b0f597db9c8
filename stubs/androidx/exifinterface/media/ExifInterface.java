package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for androidx.exifinterface's ExifInterface (served only as an AAR): Glide reads an image's orientation
 * through it; the platform's ExifInterface does the reading.
 */
public class ExifInterface {
    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;

    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream inputStream) throws IOException {
        exif = new android.media.ExifInterface(inputStream);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
