/*
 * Forwards the attach and detach events for a context to the static LifecycleHelper, adding
 * nothing else.
 */
package unnamed;

import android.content.Context;

public class AdLifecycleBridge extends BaseLifecycle implements LifecycleListener {

    @Override
    public void onAttach(Context context) {
        LifecycleHelper.attach(context);
    }

    @Override
    public void onDetach(Context context) {
        LifecycleHelper.detach(context);
    }
}
