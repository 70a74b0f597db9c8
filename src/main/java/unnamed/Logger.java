/*
 * Wraps android.util.Log with level methods and one-letter aliases. debug, info and warn check
 * Flags.logEnabled on every call, log and errorIf take their switch as an argument, and both error
 * overloads write unconditionally. Messages go through String.valueOf, so a null message is
 * written as "null".
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's log. Debug, info and warn lines are written only while Flags.logEnabled is on; errors always. A null tag
 * is written under "ygsdk".
 */
public final class Logger {

    public static boolean isLogEnabled() {
        return Flags.logEnabled;
    }

    /**
     * Reads a separate flag from the one that gates logging; none of the methods here checks it.
     */
    public static boolean isDebugEnabled() {
        return Flags.debugEnabled;
    }

    /**
     * Writes at info level when the caller's flag is on, whatever Flags.logEnabled is.
     */
    public static void log(String tag, String msg, boolean enabled) {
        if (enabled) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    /**
     * Unlike error, this writes only when the given flag is on.
     */
    public static void errorIf(String tag, String msg, boolean enabled) {
        if (enabled) {
            error(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        // Info lines go through log with Flags.logEnabled as the switch.
        log(tag, msg, isLogEnabled());
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (isLogEnabled()) {
            Log.w(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tagOf(tag), String.valueOf(msg), throwable);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static String tagOf(String tag) {
        return tag == null ? "ygsdk" : tag;
    }
}
