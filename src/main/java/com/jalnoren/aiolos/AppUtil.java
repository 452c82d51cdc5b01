package com.jalnoren.aiolos;

import android.content.Context;

/**
 * APP工具类
 */
class AppUtil {

    /**
     * Count of started activities; above zero means foreground. Calls must stay paired and on one
     * thread.
     */
    private static int runningForeground = 0;

    /**
     * 判断当前应用是否在前台运行
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        return runningForeground > 0;
    }

    /**
     * 在 activity的 onStart()时调用
     */
    public static void onStart() {
        runningForeground++;
    }

    /**
     * 在 activity的 onStop()时调用
     */
    public static void onStop() {
        // An onStop without a matching onStart drives the count below zero.
        runningForeground--;
    }
}
