/*
 * Sets offloaded playback on an AudioTrack builder and returns it for chaining.
 */
package unnamed;

import android.media.AudioTrack.Builder;

public final class AudioTrackBuilderHelper {

  public static Builder setOffloadedPlayback(Builder builder, boolean offload) {
    return builder.setOffloadedPlayback(offload);
  }
}
