/*
 * Forwards to WindowInsets.Builder.setInsetsIgnoringVisibility and returns the builder that call
 * gives back, so calls can be chained.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class WindowInsetsHelper {
  public static WindowInsets.Builder applyInsetsIgnoringVisibility(
      WindowInsets.Builder builder, int types, Insets insets) {
    return builder.setInsetsIgnoringVisibility(types, insets);
  }
}
