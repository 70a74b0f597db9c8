/*
 * Lazily creates one shared AdDispatcher, choosing a configured class or the default.
 */
package unnamed;

public class ServiceLocator {
    public static volatile AdDispatcher instance;

    public static void initInstance() {
        Class<? extends AdDispatcher> clz = null;
        SdkBuildConfig adConfig = AdConfigLoader.get(SdkBuildConfig.class);
        if (!adConfig.useDefaultDispatcher() && adConfig.getDispatcherClass() != null) {
            clz = adConfig.getDispatcherClass();
            try {
                // Any failure to instantiate the configured class falls through to
                // DefaultAdDispatcher.
                instance = clz.newInstance();
                return;
            } catch (Exception e) {
            }
        }
        instance = new DefaultAdDispatcher();
    }

    public static AdDispatcher getInstance() {
        // Double-checked locking on the volatile field keeps initInstance to one run across
        // threads.
        if (instance == null) {
            synchronized (AdDispatcher.class) {
                if (instance == null) {
                    initInstance();
                }
            }
        }
        return instance;
    }
}
