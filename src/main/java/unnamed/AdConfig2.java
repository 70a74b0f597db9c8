package unnamed;

/**
 * The SDK's build-time settings, read through AdConfigLoader.
 */
public class AdConfig2 {

    public boolean useDefaultDispatcher() {
        return true;
    }

    public Class<? extends AdDispatcher> getDispatcherClass() {
        return null;
    }
}
