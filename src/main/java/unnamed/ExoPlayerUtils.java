package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

public final class ExoPlayerUtils {

    /**
     * Always returns null, so callers must handle having no initial timeline.
     */
    @Nullable
    public static Timeline getInitialTimeline(MediaSource mediaSource) {
        return null;
    }

    public static boolean isSingleWindow(MediaSource mediaSource) {
        return true;
    }
}
