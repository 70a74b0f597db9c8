/*
 * Finds a ServiceProvider for a given class.
 */
package unnamed;

public interface ProviderLookup {
  ServiceProvider lookup(Class<?> forClass);
}
