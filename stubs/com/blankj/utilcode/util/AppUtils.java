package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Replacement for blankj utilcode's AppUtils (served only as an AAR): the installed-app check.
 */
public final class AppUtils {

    public static boolean isAppInstalled(String packageName) {
        Application app = ActivityThread.currentApplication();
        // Only null or empty names give false here; utilcode's own check also gives false for a
        // name of only whitespace.
        if (packageName == null || packageName.isEmpty() || app == null) {
            return false;
        }
        try {
            app.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
