package unnamed;

/**
 * What a MeteorAnimListener does by default when an animation starts or stops: it logs it.
 */
public class MeteorAnimListenerDefaults {
    public static void onAnimStarted(MeteorAnimListener config, int type) {
        Logger.i("Meteor", "anim started, type=" + type);
    }

    public static void onAnimStopped(MeteorAnimListener config, int type) {
        Logger.i("Meteor", "anim stopped, type=" + type);
    }
}
