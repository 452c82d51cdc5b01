/*
 * Reads and writes longs in the module's own private preferences file, separate from the app's.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * Aiolos自己的SharedPreferences
 */
class SpUtil {

    private static final String SP_NAME = "jalnoren_aiolos";

    public static long getLong(Context context, String key, long def) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // commit() writes synchronously and blocks the caller until the value is saved.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }
}
