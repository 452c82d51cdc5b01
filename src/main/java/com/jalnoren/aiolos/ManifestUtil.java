/*
 * Reads the meta-data Bundle declared in the manifest for the application, an activity, a service
 * or a receiver, each through PackageManager with GET_META_DATA. The four getters follow one
 * pattern: they start from null, query the component's info, take its metaData, and on
 * NameNotFoundException print the stack trace and return null, so callers must handle a null
 * Bundle. getMetaData dispatches on the four int type constants to the matching getter.
 */
package com.jalnoren.aiolos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

/**
 * 获取清单文件中的数据
 */
public class ManifestUtil {

    /**
     * 清单文件Application
     */
    public static final int APPLICATION = 0;
    /**
     * 清单文件Activity
     */
    public static final int ACTIVITY = 1;
    /**
     * 清单文件Service
     */
    public static final int SERVICE = 2;
    /**
     * 清单文件Receiver
     */
    public static final int RECEIVER = 3;


    public static Bundle getAppMetaData(Context context) {
        Bundle metaData = null;
        try {
            // The package name of the given context is used, so this reads the meta-data of the
            // app that owns the context.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static Bundle getActivityMetaData(Activity act) {
        Bundle metaData = null;
        try {
            // The activity's own component name picks which declared activity entry is read.
            ActivityInfo activityInfo = act.getPackageManager().getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo != null) {
                metaData = activityInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static Bundle getServiceMetaData(Context context, Class<?> cls) {
        Bundle metaData = null;
        // ComponentName pairs the context's package with the class name of cls; the lookup throws
        // NameNotFoundException if that class is not declared as a service.
        ComponentName cn = new ComponentName(context, cls);
        try {
            ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            if (serviceInfo != null) {
                metaData = serviceInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static Bundle getReceiverMetaData(Context context, Class<?> cls) {
        Bundle metaData = null;
        ComponentName cn = new ComponentName(context, cls);
        try {
            // PackageManager describes receivers with ActivityInfo, hence that type here.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA);
            if (receiverInfo != null) {
                metaData = receiverInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * For ACTIVITY the context is cast to Activity, so a non-Activity context throws
     * ClassCastException. cls is only read for SERVICE and RECEIVER. Any type outside 0 to 3
     * matches no case and returns null.
     */
    public static Bundle getMetaData(Context context, int type, Class<?> cls) {
        Bundle metaData = null;
        switch (type) {
            case APPLICATION:
                metaData = getAppMetaData(context);
                break;
            case ACTIVITY:
                metaData = getActivityMetaData((Activity) context);
                break;
            case SERVICE:
                metaData = getServiceMetaData(context, cls);
                break;
            case RECEIVER:
                metaData = getReceiverMetaData(context, cls);
                break;
        }
        return metaData;
    }

}
