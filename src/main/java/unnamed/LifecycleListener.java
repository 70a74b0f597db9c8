/*
 * Callbacks for being attached to and detached from a context.
 */
package unnamed;

import android.content.Context;

public interface LifecycleListener {
    void onAttach(Context context);

    void onDetach(Context context);
}
