/*
 * Registers an ad source with the shared plugin registry before it is initialized.
 */
package unnamed;

/**
 * 广告平台初始化前的准备：平台在初始化前登记到插件表
 */
public class AdSourceInitializer {

    public static void prepare(AdSource adSource) {
        PluginRegistry.getInstance().register(adSource);
    }
}
