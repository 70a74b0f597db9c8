/*
 * Keeps one process-wide map from source type to its registered AdSource. getPlugin never returns
 * null: a null or unregistered type gets the single shared EmptyAdSource.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已接入的广告平台（插件），按平台类型登记；未接入的平台得到空广告源
 */
public class PluginRegistry {
    private static final PluginRegistry INSTANCE = new PluginRegistry();
    public final Map<String, AdSource> plugins = new ConcurrentHashMap<>();
    private final AdSource emptySource = new EmptyAdSource();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AdSource source) {
        // The key is getSourceType(), so registering a second source with the same type replaces
        // the first. ConcurrentHashMap rejects null keys, so a source whose type is null throws
        // here.
        plugins.put(source.getSourceType(), source);
    }

    public AdSource getPlugin(String sourceType) {
        AdSource source = sourceType != null ? plugins.get(sourceType) : null;
        return source != null ? source : emptySource;
    }
}
