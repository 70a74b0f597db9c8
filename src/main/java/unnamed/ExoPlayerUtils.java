package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

public final class ExoPlayerUtils {

    /**
     * Always returns null, so callers must handle having no player.
     */
    @Nullable
    public static Timeline toPlayer(MediaTrackInfo mediaTrackInfo) {
        return null;
    }

    public static boolean isSupported(MediaTrackInfo mediaTrackInfo) {
        return true;
    }
}
