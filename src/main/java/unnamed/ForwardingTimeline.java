package unnamed;

import com.google.android.exoplayer2.r;

/**
 * Every override forwards its arguments unchanged to delegate. Subclasses override only the calls
 * whose results they change.
 */
public abstract class ForwardingTimeline extends r {
    public final r delegate;

    public ForwardingTimeline(r timeline) {
        this.delegate = timeline;
    }

    @Override
    public int p() {
        return this.delegate.p();
    }

    @Override
    public r.c o(int windowIndex, r.c window, long defaultPositionProjectionUs) {
        return this.delegate.o(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public int i() {
        return this.delegate.i();
    }

    @Override
    public r.b g(int periodIndex, r.b period, boolean setIds) {
        return this.delegate.g(periodIndex, period, setIds);
    }

    @Override
    public int b(Object uid) {
        return this.delegate.b(uid);
    }

    @Override
    public Object m(int periodIndex) {
        return this.delegate.m(periodIndex);
    }

    @Override
    public int c(boolean shuffledModeEnabled) {
        return this.delegate.c(shuffledModeEnabled);
    }

    @Override
    public int a(boolean shuffledModeEnabled) {
        return this.delegate.a(shuffledModeEnabled);
    }

    @Override
    public int e(int windowIndex, int repeatMode, boolean shuffledModeEnabled) {
        return this.delegate.e(windowIndex, repeatMode, shuffledModeEnabled);
    }

    @Override
    public int l(int windowIndex, int repeatMode, boolean shuffledModeEnabled) {
        return this.delegate.l(windowIndex, repeatMode, shuffledModeEnabled);
    }
}
