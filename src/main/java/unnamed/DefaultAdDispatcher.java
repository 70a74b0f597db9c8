/*
 * A concrete AdDispatcher that adds no members of its own.
 */
package unnamed;

public class DefaultAdDispatcher implements AdDispatcher {
}
