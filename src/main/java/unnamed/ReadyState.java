/*
 * A mutable boolean holder; ready starts false and callers set it directly.
 */
package unnamed;

public class ReadyState {
    public boolean ready;
}
