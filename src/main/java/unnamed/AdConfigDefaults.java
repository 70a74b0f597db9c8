package unnamed;

/**
 * What an AdConfig does by default when an animation starts or stops: it logs it.
 */
public class AdConfigDefaults {
    public static void onAnimStarted(AdConfig config, int type) {
        Logger.i("Meteor", "anim started, type=" + type);
    }

    public static void onAnimStopped(AdConfig config, int type) {
        Logger.i("Meteor", "anim stopped, type=" + type);
    }
}
