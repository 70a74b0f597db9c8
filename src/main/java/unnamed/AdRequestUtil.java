/*
 * Each onAdShow call adds its ecpm to the running total and one to the count, under the class
 * lock.
 */
package unnamed;

import android.app.Activity;

/**
 * 展示收益的累计
 */
public class AdRequestUtil {
    public static double totalShownEcpm;
    public static int showCount;

    public static synchronized void onAdShow(Activity activity, double ecpm) {
        totalShownEcpm += ecpm;
        showCount++;
    }
}
