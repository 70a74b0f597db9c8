/*
 * A mutable active flag and timestamp, starting inactive at zero.
 */
package unnamed;

public class TimingState {
    public boolean active = false;
    public long lastTime = 0L;
}
