package unnamed;

/**
 * The "shake your phone" guide of a meteor ad, looping.
 */
public class ShakeAnim extends LottieAnimationItem {
    public ShakeAnim(String animation, String imageAssetsFolder, long start, long end, MeteorAnimListener config) {
        super(animation, imageAssetsFolder, start, end, config);
    }

    @Override
    public int getLoop() {
        return 1;
    }
}
