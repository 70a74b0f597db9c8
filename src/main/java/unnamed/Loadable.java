package unnamed;

/**
 * A loadable object.
 */

public interface Loadable {

    /**
     * Listener notified with a {@link Loadable}.
     *
     * @param <T> The loadable for which this is the listener.
     */
    interface Listener<T extends Loadable> {

        /**
         * Receives the loadable once it has finished loading.
         */
        void onLoaded(T loadable);
    }

}
