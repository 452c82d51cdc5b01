/*
 * String storage in the app's "jalnoren" preferences file, reached through the Application.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 应用的SharedPreferences
 */
public class SpUtil {

    private static final String SP_NAME = "jalnoren";

    private static SharedPreferences getSp() {
        // Needs App.get() to be set, meaning App.onCreate has run.
        return App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // commit() blocks until the value is written.
        getSp().edit().putString(key, value).commit();
    }
}
