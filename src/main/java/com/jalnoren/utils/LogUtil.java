/*
 * Writes error-level log lines under the shared "jalnoren" tag.
 */
package com.jalnoren.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "jalnoren";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
