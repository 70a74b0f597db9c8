/*
 * Returns fixed build values: version code 1, version name "1.0.0", use of the default dispatcher,
 * and a null dispatcher class.
 */
package unnamed;

/**
 * The SDK's build-time settings, read through AdConfigLoader.
 */
public class SdkBuildConfig {

    public int getSdkVersionCode() {
        return 1;
    }

    public String getSdkVersionName() {
        return "1.0.0";
    }

    public boolean useDefaultDispatcher() {
        return true;
    }

    public Class<? extends AdDispatcher> getDispatcherClass() {
        return null;
    }
}
