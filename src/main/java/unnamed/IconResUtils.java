/*
 * Reads an Icon's resource id, and a null icon throws NullPointerException.
 */
package unnamed;

import android.graphics.drawable.Icon;

public final class IconResUtils {
  public static int getIconResId(Icon icon) {
    return icon.getResId();
  }
}
