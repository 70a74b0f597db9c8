package unnamed;

import android.view.WindowInsets;

/**
 * Utilities for {@link WindowInsets}.
 */
public final class WindowInsetsBuilderHelper {

  /**
   * Calls {@link android.view.WindowInsets.Builder#setVisible(int, boolean)}.
   */
  public static WindowInsets.Builder setInsetsVisible(WindowInsets.Builder builder, int typeMask, boolean
      visible) {
    // WindowInsets.Builder.setVisible exists only from API level 30, so callers must check the SDK
    // level first.
    return builder.setVisible(typeMask, visible);
  }
}
