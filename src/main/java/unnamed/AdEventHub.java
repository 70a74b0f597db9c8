/*
 * setChanged runs before each notify because Observable skips delivery unless something is marked
 * changed.
 */
package unnamed;

import java.util.Observable;

/**
 * 分层事件的观察者列表；每次通知都会送达
 */
public class AdEventHub extends Observable {

    @Override
    public void notifyObservers(Object event) {
        setChanged();
        super.notifyObservers(event);
    }
}
