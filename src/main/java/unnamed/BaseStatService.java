package unnamed;

import android.content.Context;

/**
 * Base of the SDK's stats services: holds the application context.
 */
public abstract class BaseStatService {
    public final Context appContext;

    public BaseStatService(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
