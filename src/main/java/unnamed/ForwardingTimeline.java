/*
 * Wraps an ExoPlayer Timeline and passes window and period counts, lookups, uid mapping and window
 * navigation straight through to it, returning its results unchanged. Being abstract, it serves as
 * a base whose subclasses override only the queries they need to alter, and they reach the wrapped
 * timeline through delegate.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;

public abstract class ForwardingTimeline extends Timeline {
    public final Timeline delegate;

    public ForwardingTimeline(Timeline timeline) {
        this.delegate = timeline;
    }

    @Override
    public int getWindowCount() {
        return this.delegate.getWindowCount();
    }

    /**
     * The caller's Window object is handed on and returned as filled by the wrapped timeline, so
     * one instance can be reused across calls.
     */
    @Override
    public Timeline.Window getWindow(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
        return this.delegate.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public int getPeriodCount() {
        return this.delegate.getPeriodCount();
    }

    @Override
    public Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        return this.delegate.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return this.delegate.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return this.delegate.getUidOfPeriod(periodIndex);
    }

    @Override
    public int getLastWindowIndex(boolean shuffledModeEnabled) {
        return this.delegate.getLastWindowIndex(shuffledModeEnabled);
    }

    @Override
    public int getFirstWindowIndex(boolean shuffledModeEnabled) {
        return this.delegate.getFirstWindowIndex(shuffledModeEnabled);
    }

    /**
     * Repeat mode and shuffle flag go through unchanged, so next and previous indices follow the
     * wrapped timeline's order.
     */
    @Override
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffledModeEnabled) {
        return this.delegate.getNextWindowIndex(windowIndex, repeatMode, shuffledModeEnabled);
    }

    @Override
    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffledModeEnabled) {
        return this.delegate.getPreviousWindowIndex(windowIndex, repeatMode, shuffledModeEnabled);
    }
}
