/*
 * Wraps one private SharedPreferences file named by the caller, with string and boolean get and
 * put. Writes use apply(), so they are visible in memory at once and reach disk asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK in one preferences file.
 */
public class SensorDataStore {
    private final SharedPreferences preferences;

    public SensorDataStore(Context context, String name) {
        // Android returns the same preferences object for the same name, so two stores built with
        // one name see each other's writes.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives null.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
