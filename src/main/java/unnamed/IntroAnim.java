/*
 * First animation of the timeline: createView builds a white 20sp text line, and playing the
 * animation fades it in over 300 ms.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * The opening line of a meteor ad's timeline, faded in.
 */
public class IntroAnim extends MeteorAnim {
    public TextView view;

    public IntroAnim(long start, long end, MeteorAnimListener config) {
        super(start, end, config);
    }

    @Override
    public View createView(Context context) {
        view = new TextView(context);
        view.setText(R.string.meteor_intro);
        view.setTextColor(0xFFFFFFFF);
        // setTextSize without a unit takes scaled pixels, so the text follows the user's font size
        // setting.
        view.setTextSize(20);
        return view;
    }

    @Override
    public void playAnimation() {
        // Does nothing if createView hasn't run, since there is no view to animate.
        if (view == null) {
            return;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
    }
}
