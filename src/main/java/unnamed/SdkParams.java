/*
 * Holds the host app's SDK settings. The Builder writes straight into one SdkParams instance, and
 * build() returns that same instance, so every build() on one builder yields the same object. A
 * setter called after build() therefore changes the object already handed out. Unset fields keep
 * Java defaults (false, 0, null) except channel. netMode, versionCode, testEnv and adEnabled are
 * stored but have no getter in this class.
 */
package unnamed;

/**
 * The host app's settings for the SDK, made once with the builder and handed to AdSdkManager.preInit.
 */
public final class SdkParams {
    private boolean debug;
    private int netMode;
    private String prdId;
    private String versionName;
    private int versionCode;
    private String appName;
    private String wxAppId;
    private String wxAppSecret;
    private boolean logEnabled;
    private boolean testEnv;
    private boolean adEnabled;
    private boolean trackEnabled;
    // The app sets its channel only when it differs from the default.
    private String channel = AppUtils.DEFAULT_CHANNEL;
    /**
     * Null unless the builder sets it.
     */
    private ExternalParamProvider externalParamProvider;

    /** The host's own reward-verify params, or null for the SDK's. */
    public ExternalParamProvider getExternalParamProvider() {
        return externalParamProvider;
    }

    /**
     * Each call gives a new builder whose params start at defaults, including the default channel.
     */
    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        return debug;
    }

    public String getPrdId() {
        return prdId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * No setter validates its input, and each one can be called any number of times; the last
     * value wins.
     */
    public static final class Builder {
        /**
         * The only instance every setter writes to and build() returns. A second build() does not
         * produce an independent copy.
         */
        private final SdkParams params = new SdkParams();

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public Builder setNetMode(int netMode) {
            params.netMode = netMode;
            return this;
        }

        public Builder setPrdId(String prdId) {
            params.prdId = prdId;
            return this;
        }

        public Builder setVersionName(String versionName) {
            params.versionName = versionName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            params.versionCode = versionCode;
            return this;
        }

        public Builder setAppName(String appName) {
            params.appName = appName;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            params.wxAppId = wxAppId;
            return this;
        }

        public Builder setWxAppSecret(String wxAppSecret) {
            params.wxAppSecret = wxAppSecret;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            params.logEnabled = logEnabled;
            return this;
        }

        public Builder setTestEnv(boolean testEnv) {
            params.testEnv = testEnv;
            return this;
        }

        public Builder setAdEnabled(boolean adEnabled) {
            params.adEnabled = adEnabled;
            return this;
        }

        public Builder setTrackEnabled(boolean trackEnabled) {
            params.trackEnabled = trackEnabled;
            return this;
        }

        public Builder setChannel(String channel) {
            // Passing null replaces the default channel, and getChannel then returns null.
            params.channel = channel;
            return this;
        }

        public Builder setExternalParamProvider(ExternalParamProvider provider) {
            params.externalParamProvider = provider;
            return this;
        }

        public SdkParams build() {
            // No field is checked, so prdId, versionName or appName may still be null here.
            return params;
        }
    }
}
