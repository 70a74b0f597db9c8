package unnamed;

/**
 * Events between the meteor animations, their dispatcher and the host page.
 */
public interface MeteorAnimListener {
    /**
     * @param reason the id of the tapped view, or a negative code (-99 shake, -97 ending closed)
     */
    void onClickForTryPlay(int reason);

    void onClose(MeteorAnim anim);

    /**
     * @param type 1 none, 2 intro, 3 shake, 4 click guide, 5 fortune bag, 6 ending
     */
    default void onAnimStarted(int type) {
        MeteorAnimListenerDefaults.onAnimStarted(this, type);
    }

    default void onAnimStopped(int type) {
        MeteorAnimListenerDefaults.onAnimStopped(this, type);
    }
}
