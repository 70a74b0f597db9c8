/*
 * Looks up a source type's plugin in PluginRegistry. For a real plugin it wraps the version code
 * and name in a new SdkVersionInfo; otherwise it returns null.
 */
package unnamed;

/**
 * 已接入的广告平台 SDK 版本，按平台类型查询，未知时为 null
 */
public class SdkVersionRegistry {

    public static class SdkVersionInfo {
        public final int versionCode;
        public final String versionName;

        public SdkVersionInfo(int versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    public static SdkVersionInfo get(String sourceType) {
        AdSource source = PluginRegistry.getInstance().getPlugin(sourceType);
        // getPlugin answers null or unregistered types with an EmptyAdSource, so this instanceof
        // test is what turns those cases into null.
        if (source == null || source instanceof EmptyAdSource) {
            return null;
        }
        return new SdkVersionInfo(source.getVersionCode(), source.getVersionName());
    }
}
