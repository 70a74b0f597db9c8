package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the one instance of a settings class, made on first use; never null for a class with a no-argument
 * constructor.
 */
public final class AdConfigLoader {
    private static final Map<Class<?>, Object> configs = new HashMap<>();

    public static synchronized <T> T get(Class<T> configClass) {
        Object config = configs.get(configClass);
        if (config == null) {
            try {
                config = configClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("config " + configClass.getName(), e);
            }
            configs.put(configClass, config);
        }
        return configClass.cast(config);
    }
}
