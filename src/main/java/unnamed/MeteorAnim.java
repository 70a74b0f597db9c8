package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One animation of a meteor ad's timeline: shown from its start second to its end second. start and stop mark it
 * started and finished, so that the dispatcher plays each animation once.
 */
public abstract class MeteorAnim {
    public final long startSecond;
    public final long endSecond;
    public final MeteorAnimListener config;
    public boolean started;
    public boolean finished;

    public MeteorAnim(long startSecond, long endSecond, MeteorAnimListener config) {
        this.startSecond = startSecond;
        this.endSecond = endSecond;
        this.config = config;
    }

    public abstract View createView(Context context);

    public ViewGroup.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * @return 0 to play once, otherwise to repeat
     */
    public int getLoop() {
        return 0;
    }

    public void start() {
        started = true;
        playAnimation();
    }

    public void stop() {
        finished = true;
        stopAnimation();
    }

    public void playAnimation() {
    }

    public void stopAnimation() {
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getStartSecond() {
        return startSecond;
    }

    public long getEndSecond() {
        return endSecond;
    }
}
