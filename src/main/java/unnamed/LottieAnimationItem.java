/*
 * Timed animation item that shows a Lottie animation between a start and an end second. createView
 * must run before playAnimation or stopAnimation, because both act only on the view it stores.
 * When getLoop is nonzero, the view repeats forever from the start. playAnimation loads the
 * animation and the optional image folder into the view and starts it; it does nothing if the view
 * or the animation name is missing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LottieAnimationItem extends MeteorAnim {

    /**
     * Passed to setAnimation; if null or empty, playAnimation does nothing.
     */
    public String animation;

    /**
     * Optional; applied only when non-empty.
     */
    public String imageAssetsFolder;

    public LottieAnimationView animationView;

    public LottieAnimationItem(String animation, String imageAssetsFolder, long startSecond,
                               long endSecond, MeteorAnimListener adConfig) {
        super(startSecond, endSecond, adConfig);
        this.animation = animation;
        this.imageAssetsFolder = imageAssetsFolder;
    }

    @Override
    public View createView(Context context) {
        animationView = new LottieAnimationView(context);
        if (getLoop() != 0) {
            // repeat forever, restarting from the beginning
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.setRepeatMode(LottieDrawable.RESTART);
        }
        return animationView;
    }

    @Override
    public void playAnimation() {
        String assets = getAnimation();
        if (animationView != null && !TextUtils.isEmpty(assets)) {
            animationView.setAnimation(assets);
            String imageAssetsFolder = getImageAssetsFolder();
            if (!TextUtils.isEmpty(imageAssetsFolder)) {
                animationView.setImageAssetsFolder(imageAssetsFolder);
            }
            animationView.playAnimation();
        }
    }

    @Override
    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    public String getAnimation() {
        return animation;
    }

    public String getImageAssetsFolder() {
        return imageAssetsFolder;
    }
}
