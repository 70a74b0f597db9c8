package unnamed;

/**
 * Dispatches the SDK's ad work; ServiceLocator hands out the one in use.
 */
public interface AdDispatcher {
}
