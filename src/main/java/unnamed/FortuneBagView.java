/*
 * A MeteorAnim overlay that inflates a full-screen layout holding a Lottie view. A click anywhere
 * on the layout sends the clicked view's id to config.onClickForTryPlay, and the close button
 * calls config.onClose. playAnimation and stopAnimation work only after createView has set
 * animationView; otherwise they return. Playing loops a Lottie asset endlessly and scales the view
 * in from its centre.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class FortuneBagView extends MeteorAnim {

    public LottieAnimationView animationView;

    public FortuneBagView(long appearTime, long disappearTime, MeteorAnimListener config) {
        super(appearTime, disappearTime, config);
    }

    @Override
    public View createView(Context context) {
        // Inflated without a parent, so layout sizing comes from getLayoutParams.
        View view = LayoutInflater.from(context).inflate(LayoutIds.fortune_bag, null, false);
        animationView = view.findViewById(ResourceIds.lottie_view);

        // The whole view is the try-play target; the close button keeps its own listener.
        view.setOnClickListener(this::onTryPlayClicked);
        view.findViewById(ResourceIds.close).setOnClickListener(this::onCloseClicked);

        return view;
    }

    private void onTryPlayClicked(View v) {
        // With no listener config, clicks are ignored.
        if (config == null) {
            return;
        }
        config.onClickForTryPlay(v.getId());
    }

    private void onCloseClicked(View v) {
        if (config == null) {
            return;
        }
        config.onClose(this);
    }

    @Override
    public void playAnimation() {
        if (animationView == null) {
            return;
        }
        // Repeat settings go in before the asset is set and playback starts.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.setRepeatMode(LottieDrawable.RESTART);
        animationView.setAnimation("meteor/fortune_bag_loop/data.json");
        animationView.setImageAssetsFolder("meteor/fortune_bag_loop/images");
        animationView.playAnimation();
        Logger.i("Meteor", "anim-lottieView width=" + animationView.getMeasuredWidth() + ", height=" + animationView.getMeasuredHeight());
        Logger.i("Meteor", "anim-lottieView 屏幕width=" + animationView.getResources().getDisplayMetrics().widthPixels +
                ", height=" + animationView.getResources().getDisplayMetrics().heightPixels);
        // Scales from 0 to full size around the view's centre over 300 ms. Fill-after keeps the
        // full size once it ends.
        Animation appearAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        appearAnim.setDuration(300);
        appearAnim.setRepeatCount(0);
        appearAnim.setFillAfter(true);
        animationView.startAnimation(appearAnim);
    }

    @Override
    public void stopAnimation() {
        if (animationView == null) {
            return;
        }
        // Stops only the Lottie playback.
        animationView.cancelAnimation();
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Fills the parent and centres the view within it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }
}
