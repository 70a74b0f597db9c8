package unnamed;

/**
 * A service of the SDK that ProviderLookup can find by class.
 */
public interface ServiceProvider {
}
