/*
 * Looks up a resource id by name and type in the app's own package; returns 0 when none matches.
 */
package com.jalnoren.utils;

import android.content.Context;

/**
 * 按名称查找应用资源id
 */
public class BBResources {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
