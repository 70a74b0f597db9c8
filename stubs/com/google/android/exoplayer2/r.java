// Stand-in for ExoPlayer's Timeline under its shrunk name `r` (ExoPlayer is not served as a jar):
// the abstract calls ForwardingTimeline forwards, and the window-order defaults.
// r.b stands for Timeline.Period, r.c for Timeline.Window.
package com.google.android.exoplayer2;

/**
 * The windows and periods of a playlist. Window order: c = last window, a = first window, e = next
 * window, l = previous window; -1 where there is none. Repeat modes: 0 off, 1 one, 2 all.
 */
public abstract class r {

    /** A period of a timeline. */
    public static class b {}

    /** A window of a timeline. */
    public static class c {}

    /** Number of windows. */
    public abstract int p();

    /** Fills and returns the window at the index. */
    public abstract c o(int windowIndex, c window, long defaultPositionProjectionUs);

    /** Number of periods. */
    public abstract int i();

    /** Fills and returns the period at the index. */
    public abstract b g(int periodIndex, b period, boolean setIds);

    /** Index of the period with the uid, or -1. */
    public abstract int b(Object uid);

    /** Uid of the period at the index. */
    public abstract Object m(int periodIndex);

    public int c(boolean shuffleModeEnabled) {
        return p() == 0 ? -1 : p() - 1;
    }

    public int a(boolean shuffleModeEnabled) {
        return p() == 0 ? -1 : 0;
    }

    public int e(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == 1) {
            return windowIndex;
        }
        if (windowIndex != c(shuffleModeEnabled)) {
            return windowIndex + 1;
        }
        return repeatMode == 2 ? a(shuffleModeEnabled) : -1;
    }

    public int l(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == 1) {
            return windowIndex;
        }
        if (windowIndex != a(shuffleModeEnabled)) {
            return windowIndex - 1;
        }
        return repeatMode == 2 ? c(shuffleModeEnabled) : -1;
    }
}
