/*
 * Keeps a weak reference to the activity most recently created or resumed, using lifecycle
 * callbacks registered on the application. attach registers only while no callbacks are held, and
 * detach unregisters them and clears the field. Both are synchronized on the class.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 跟踪应用的栈顶 Activity
 */
public class LifecycleHelper {
    /**
     * Weak so that a finished activity can be collected. get() can return null, also before any
     * activity has been seen.
     */
    public static WeakReference<Activity> topActivity = new WeakReference<>(null);
    public static Application.ActivityLifecycleCallbacks callbacks;

    public static synchronized void attach(Context context) {
        // A second attach returns here, so callbacks are never registered twice.
        if (callbacks != null) {
            return;
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            // Destroy leaves topActivity unchanged, so it can still point weakly to a destroyed
            // activity until the next create or resume.
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    public static synchronized void detach(Context context) {
        if (callbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
            // Clearing the field lets a later attach register again.
            callbacks = null;
        }
    }
}
