package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Replacement for androidx.vectordrawable's Animatable2Compat (served only as an AAR): Glide's GIF drawable
 * implements it, and Glide's request manager loads that class when it starts; the drawable tells its callbacks when
 * an animation ends.
 */
public interface Animatable2Compat extends Animatable {

    abstract class AnimationCallback {
        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
