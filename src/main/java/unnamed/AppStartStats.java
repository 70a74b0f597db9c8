/*
 * Counts app starts in a private shared-preferences file. onAppStart reads the stored count, adds
 * one, saves it and keeps it in memory.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用启动次数，SDK 初始化时计一次
 */
public class AppStartStats {
    private static final AppStartStats INSTANCE = new AppStartStats();
    /**
     * Stays 0 until onAppStart runs in this process.
     */
    public int startCount;

    public static AppStartStats getInstance() {
        return INSTANCE;
    }

    public synchronized void onAppStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ygsdk_app_start", Context.MODE_PRIVATE);
        startCount = preferences.getInt("count", 0) + 1;
        // apply writes in the background; synchronized keeps two calls from reading the same old
        // count.
        preferences.edit().putInt("count", startCount).apply();
    }

    public int getStartCount() {
        return startCount;
    }
}
