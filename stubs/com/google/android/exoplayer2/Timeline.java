// Stand-in for ExoPlayer's Timeline (ExoPlayer is not served as a jar): the abstract calls
// ForwardingTimeline forwards, and the window-order defaults.
package com.google.android.exoplayer2;

/**
 * The windows and periods of a playlist. The window-order calls answer -1 where there is no such
 * window. Repeat modes: 0 off, 1 one, 2 all.
 */
public abstract class Timeline {

    /** A period of a timeline. */
    public static class Period {}

    /** A window of a timeline. */
    public static class Window {}

    /** Number of windows. */
    public abstract int getWindowCount();

    /** Fills and returns the window at the index. */
    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    /** Number of periods. */
    public abstract int getPeriodCount();

    /** Fills and returns the period at the index. */
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** Index of the period with the uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);

    /** Uid of the period at the index. */
    public abstract Object getUidOfPeriod(int periodIndex);

    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        return getWindowCount() == 0 ? -1 : getWindowCount() - 1;
    }

    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return getWindowCount() == 0 ? -1 : 0;
    }

    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == 1) {
            return windowIndex;
        }
        if (windowIndex != getLastWindowIndex(shuffleModeEnabled)) {
            return windowIndex + 1;
        }
        return repeatMode == 2 ? getFirstWindowIndex(shuffleModeEnabled) : -1;
    }

    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (repeatMode == 1) {
            return windowIndex;
        }
        if (windowIndex != getFirstWindowIndex(shuffleModeEnabled)) {
            return windowIndex - 1;
        }
        return repeatMode == 2 ? getLastWindowIndex(shuffleModeEnabled) : -1;
    }
}
