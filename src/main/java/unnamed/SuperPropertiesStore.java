/*
 * Keeps one JSON object as a string under SUPER_PROPERTIES in a SensorDataStore.
 * setSuperProperties overwrites the whole object, and getSuperProperties parses it back.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 property
 */
public class SuperPropertiesStore {
    public final SensorDataStore storage = new SensorDataStore(AdSdkManager.getContext(), "SENSORS_DATA_CONST");

    public JSONObject getSuperProperties() {
        String superProperties = storage.getString("SUPER_PROPERTIES");
        JSONObject superPropertiesJson = null;
        // A null or empty string gives a new empty object. Unparseable text returns null after the
        // stack trace is printed, so callers must check for null.
        if (TextUtils.isEmpty(superProperties)) {
            superPropertiesJson = new JSONObject();
        } else {
            try {
                superPropertiesJson = new JSONObject(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return superPropertiesJson;
    }

    public void setSuperProperties(JSONObject superProperties) {
        storage.putString("SUPER_PROPERTIES", superProperties.toString());
    }
}
