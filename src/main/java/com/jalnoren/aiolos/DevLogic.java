/*
 * Gathers device descriptors into a DevPo: an identifier, brand and model, phone-or-tablet type,
 * an OS code and release, the screen's pixel size and the locale. startup must run before getDev,
 * because every helper reads the stored context. Values are read fresh on each getDev call and are
 * not cached.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 设备数据整合处理类
 */
class DevLogic {

    //外部数据
    private Context context;            //上下文
    private String appkey;              //应用的appkey
    private String channel;             //应用的渠道号

    private DevLogic(){

    }

    private static class DevLogicHolder {
        private static final DevLogic INSTANCE = new DevLogic();
    }

    public static synchronized DevLogic get() {
        return DevLogicHolder.INSTANCE;
    }

    /**
     * 设备数据的初始化
     * @param context
     * @param appkey
     * @param channel
     */
    public void startup(Context context, String appkey, String channel) {
        this.context = context;
        this.appkey = appkey;
        this.channel = channel;
    }

    /**
     * 获取设备相关数据
     * @return
     */
    public DevPo getDev() {

        String devid = this.getAndroidId();
        // Brand and model are joined with an underscore, for example BRAND "google" and MODEL
        // "Pixel 5" give "google_Pixel 5".
        String brand = Build.BRAND + "_" + Build.MODEL;
        String devType = this.getDevType();
        // The OS code is a fixed string; it is not derived from Build.
        String systemType = "2";
        String systemVersion = Build.VERSION.RELEASE;
        String resolution = this.getResolution();
        String language = this.getLanguage();

        //设备信息对象
        DevPo devPo = new DevPo();

        devPo.setDevid(devid);
        devPo.setBrand(brand);
        devPo.setDevType(devType);
        devPo.setSystemType(systemType);
        devPo.setSystemVersion(systemVersion);
        devPo.setResolution(resolution);
        devPo.setLanguage(language);

        return devPo;
    }

    /**
     * 获取设备唯一ID
     * devid为imei(如果没有获取到就用Android id)
     * @return
     */
    private String getAndroidId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //如果能获取IMEI标识，就用IMEI标识，如果无法获取到，就用Android_ID
            if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
                // The IMEI needs phone-state permission; without it getDeviceId can throw
                // SecurityException, which the catch below handles.
                return tm.getDeviceId();
            } else {
                // Used when no telephony service exists or it returns an empty id.
                return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            // On any exception the literal string "null" is returned, not a Java null, so the
            // DevPo field always holds text.
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * 获取设备分辨率
     * @return
     */
    private String getResolution() {
        //获得屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width comes first, so one device can report 1080x1920 in portrait and 1920x1080 in
        // landscape.
        windowManager.getDefaultDisplay().getMetrics(dm);
        //获得屏幕宽高
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
        //屏幕分辨率
        return windowWidth + "x" + windowHeight;
    }

    /**
     * 获取语言
     * @return
     */
    private String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // For example, language "zh" and country "CN" give "zh-CN"; an empty country gives "zh-".
        return language + "-" + country;
    }

    /**
     * 判断当前是否是平板
     * @return
     */
    private boolean isTabletDevice() {
        // Both large and xlarge screens count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取设备类型
     * 1手机、2平板
     * @return
     */
    private String getDevType() {
        String devType = "1";
        // The tablet check uses the configured screen size class, not pixel dimensions.
        if (isTabletDevice()) {
            devType = "2";
        }
        return devType;
    }
}
