package unnamed;

/**
 * An animation's frame range, frame rate and size, as its JSON gives them.
 */
public class AnimComposition {
    public float startFrame;
    public float endFrame;
    public float frameRate = 30f;
    public int width;
    public int height;

    public long getDurationMillis() {
        return (long) ((endFrame - startFrame) / frameRate * 1000);
    }
}
