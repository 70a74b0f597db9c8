/*
 * Supplies a static hook that receives a seek operation and ignores it.
 */
package unnamed;

public final class ActivityResultHelper {

    /** Intentionally does nothing. */
    public static void onResultReceived(BinarySearchSeeker.SeekOperation seekOperation) {
    }
}
