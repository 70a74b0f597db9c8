/*
 * A process-wide map from string keys to interaction listeners, so a page can find the listener of
 * the ad that opened it. ConcurrentHashMap lets register, get and unregister run on different
 * threads.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 展示页按键取回打开它的广告对象的交互监听
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    private final Map<String, AdInteractionListener> listeners = new ConcurrentHashMap<>();

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String key, AdInteractionListener listener) {
        // A second register with the same key replaces the first listener. ConcurrentHashMap
        // throws on a null key or a null listener.
        listeners.put(key, listener);
    }

    public AdInteractionListener get(String key) {
        // Checks for null first because ConcurrentHashMap.get throws on a null key.
        return key == null ? null : listeners.get(key);
    }

    public void unregister(String key) {
        listeners.remove(key);
    }
}
