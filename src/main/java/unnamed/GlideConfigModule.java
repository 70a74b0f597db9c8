/*
 * Deprecated callback through which an implementation adjusts a Glide builder's options.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public interface GlideConfigModule {
  void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder);
}
