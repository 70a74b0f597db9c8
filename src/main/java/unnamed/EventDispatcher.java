/*
 * A singleton that hands each ad event to every listener in its list, on the posting thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内的广告事件总线
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public interface Listener {
        void onEvent(AdEventFactory.AdEvent event);
    }

    /**
     * Copy-on-write, so listeners added or removed during a post do not affect the loop, which
     * walks its own snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(AdEventFactory.AdEvent event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
