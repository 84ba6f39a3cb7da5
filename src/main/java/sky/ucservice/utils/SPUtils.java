/*
 * Static helpers over one private SharedPreferences file named uc_service, opened from the given
 * Context on every call. Writes use apply, so the value is visible to reads at once while the disk
 * write happens in the background.
 */
package sky.ucservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences 存取工具
 */
public class SPUtils {

    private static final String FILE_NAME = "uc_service";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null for a missing key, so null means nothing was stored.
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, null);
    }

    public static void putLong(Context context, String key, long value) {
        getSP(context).edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as 0L, so a stored 0 and no value look alike; getBoolean likewise gives
     * false for both.
     */
    public static long getLong(Context context, String key) {
        return getSP(context).getLong(key, 0L);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }
}
