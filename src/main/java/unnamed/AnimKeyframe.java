package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

/**
 * One keyframe of an animated value: from startValue at startFrame towards endValue, eased by the interpolator.
 * A static value is one keyframe with no interpolator.
 */
public class AnimKeyframe<T> {
    @Nullable
    public final AnimComposition composition;
    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;
    @Nullable
    public final Interpolator interpolator;
    public final float startFrame;
    @Nullable
    public Float endFrame;
    public PointF pathControlPoint1;
    public PointF pathControlPoint2;

    public AnimKeyframe(@Nullable AnimComposition composition, @Nullable T startValue, @Nullable T endValue,
                        @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public AnimKeyframe(T value) {
        this(null, value, value, null, Float.MIN_VALUE, Float.MAX_VALUE);
    }
}
