/*
 * Holds the app key and channel passed at startup and combines them with the package name and
 * version name from the package manager into an AppPo for the upload payload. startup must run
 * before getApp, because getApp reads the stored context.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * APP数据整合处理类
 */
class AppLogic {

    //外部数据
    private Context context;            //上下文
    private String appkey;              //应用的appkey
    private String channel;             //应用的渠道号

    private AppLogic(){

    }

    private static class AppLogicHolder {
        private static final AppLogic INSTANCE = new AppLogic();
    }

    public static synchronized AppLogic get() {
        return AppLogicHolder.INSTANCE;
    }

    /**
     * App的初始化数据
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
     * 获取App基本信息
     * @return
     * @throws Exception
     */
    public AppPo getApp() throws Exception {
        //包名
        String packagename = this.context.getPackageName();
        //APP版本号
        String version = this.context.getPackageManager().getPackageInfo(packagename, 0).versionName;

        // A package-manager failure above reaches the caller through throws Exception, and no
        // partial AppPo is returned.
        AppPo app = new AppPo();

        app.setAppkey(this.appkey);
        app.setPackagename(packagename);
        app.setVersion(version);
        app.setChannel(this.channel);

        return app;
    }
}
