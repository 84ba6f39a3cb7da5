/*
 * Stand-in for the KLog logging library, which Maven Central does not serve. It has only the
 * members that sky.ucservice calls, and logs through android.util.Log under the tag given to
 * init, only when init turned logging on.
 */
package com.socks.library;

import android.util.Log;

public class KLog {

    private static boolean enabled;
    private static String tag = "KLog";

    public static void init(boolean isShowLog, String globalTag) {
        enabled = isShowLog;
        tag = globalTag;
    }

    /** Logs where it is called from. */
    public static void d() {
        if (enabled) {
            Log.d(tag, String.valueOf(new Throwable().getStackTrace()[1]));
        }
    }

    public static void d(Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
