/*
 * Checks whether a package is installed and launches it, using the Application's PackageManager
 * and context.
 */
package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用安装、启动工具类
 */
public class ApkUtil {

    public static boolean isAppInstalled(String packagename) {
        try {
            // Throws NameNotFoundException when the package is absent; that is the only failure
            // turned into false.
            App.get().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动应用
     *
     * @param isClearTask 是否清空目标应用原有的任务栈
     */
    public static void launchApp(String packagename, boolean isClearTask) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packagename);
        // Null when the package is missing or has no launcher activity; then nothing starts.
        if (intent != null) {
            // Needed because the activity is started from the Application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isClearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            App.get().startActivity(intent);
        }
    }
}
