/*
 * Wraps androidx.tracing Trace calls so that every section name passes through truncateName. Begin
 * and end calls must pair, and async ones are matched by the same label and cookie.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.tracing.Trace;

public final class TraceUtils {

    public static void beginTrace(@NonNull String label) {
        Trace.beginSection(truncateName(label));
    }

    public static void beginAsyncTrace(String label, int cookie) {
        Trace.beginAsyncSection(truncateName(label), cookie);
    }

    public static String truncateName(@NonNull String label){
        // A label of 124 characters or more keeps its first 124 and gains "...", so 124 becomes
        // 127. Shorter labels pass through unchanged.
        if (label.length() >= 124) {
            label = label.substring(0, 124) + "...";
        }

        return label;

    }

    public static void endTrace(){
        Trace.endSection();
    }

    public static void endAsyncTrace(String label, int cookie){
        Trace.endAsyncSection(truncateName(label),cookie);
    }
}
