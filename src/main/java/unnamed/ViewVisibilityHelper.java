/*
 * Helpers that ignore a null view. hide uses GONE, so the view takes no layout space; show sets
 * VISIBLE; update requests a redraw.
 */
package unnamed;

import android.view.View;

/**
 * 视图显隐与刷新
 */
public class ViewVisibilityHelper {

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void update(View view) {
        if (view != null) {
            view.invalidate();
        }
    }
}
