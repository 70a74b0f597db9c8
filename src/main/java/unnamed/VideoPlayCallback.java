package unnamed;

/**
 * What a meteor ad's video tells its view: it finished, it paused or moved on, or it failed.
 */
public interface VideoPlayCallback {
    default void onPlayFinish() {
    }

    default void onPlayProgress(boolean isPlaying, boolean isPause, long position, long duration) {
    }

    default void onPlayError(int what, String message) {
    }
}
