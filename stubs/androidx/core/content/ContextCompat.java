package androidx.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Replacement for androidx.core's ContextCompat (served only as an AAR): the permission check Glide's connectivity
 * monitor makes.
 */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
