package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Replacement for Lottie's animation view (Lottie is served only as an AAR): an ImageView showing a LottieDrawable,
 * which reads the animation JSON from the assets and plays its frames over time.
 */
public class LottieAnimationView extends ImageView {
    public final LottieDrawable lottieDrawable;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lottieDrawable = new LottieDrawable(context);
    }

    public void setAnimation(String assetName) {
        lottieDrawable.setAnimation(assetName);
        // set again so that the view takes the composition's size
        setImageDrawable(null);
        setImageDrawable(lottieDrawable);
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        lottieDrawable.imageAssetsFolder = imageAssetsFolder;
    }

    public void setRepeatCount(int count) {
        lottieDrawable.animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        lottieDrawable.animator.setRepeatMode(mode);
    }

    public void playAnimation() {
        lottieDrawable.animator.start();
    }

    public void cancelAnimation() {
        lottieDrawable.animator.cancel();
    }
}
