/*
 * Fires a callback once, on the first pre-draw pass in which the view is attached to a window and
 * shown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 视图首次可见地挂到窗口上时回调一次曝光
 */
public class ViewExposureHelper {

    public static void observe(ViewGroup container, View view, Runnable onShown) {
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // isShown also requires every ancestor to be visible. Until both checks pass, the
                // listener stays registered and is checked on each draw. It removes itself before
                // calling onShown, so the callback runs once, and it returns true so the draw is
                // never cancelled.
                if (view.isAttachedToWindow() && view.isShown()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    onShown.run();
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }
}
