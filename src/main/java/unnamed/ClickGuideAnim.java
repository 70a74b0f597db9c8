package unnamed;

/**
 * The tapping-finger guide of a meteor ad, looping.
 */
public class ClickGuideAnim extends LottieAnimationItem {
    public ClickGuideAnim(String animation, String imageAssetsFolder, long start, long end, MeteorAnimListener config) {
        super(animation, imageAssetsFolder, start, end, config);
    }

    @Override
    public int getLoop() {
        return 1;
    }
}
