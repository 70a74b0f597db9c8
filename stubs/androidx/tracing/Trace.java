// Replacement for androidx.tracing.Trace (not served as a jar): hands each call on to
// android.os.Trace.
package androidx.tracing;

/** Writes trace sections to the system trace. */
public final class Trace {

    private Trace() {}

    public static void beginSection(String label) {
        android.os.Trace.beginSection(label);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }

    public static void beginAsyncSection(String label, int cookie) {
        android.os.Trace.beginAsyncSection(label, cookie);
    }

    public static void endAsyncSection(String label, int cookie) {
        android.os.Trace.endAsyncSection(label, cookie);
    }
}
