/*
 * Contract for an item that reports a numeric priority and whether it is urgent.
 */
package unnamed;

public interface TaskPriority {
    int getPriority();

    boolean isUrgent();
}
