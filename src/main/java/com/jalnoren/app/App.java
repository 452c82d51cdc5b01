/*
 * Application start: stores this instance for static access, reads the channel and Aiolos key from
 * manifest meta-data, starts Aiolos and registers the web plugin.
 */
package com.jalnoren.app;

import android.app.Application;
import android.os.Bundle;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.ManifestUtil;
import com.jalnoren.plugin.webview.PluginWebView;
import com.jalnoren.plugins.BBPluginManager;

/**
 * 应用入口：保存包名、渠道，启动Aiolos统计，并注册网页插件
 */
public class App extends Application {

    private static App instance;

    public String packName;
    public String channel;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since App.get() is used by helpers such as ApkUtil, SpUtil and UrlUtil.
        instance = this;
        packName = getPackageName();
        Bundle metaData = ManifestUtil.getAppMetaData(this);
        // The UMENG_CHANNEL value is also passed on as the Aiolos channel.
        channel = metaData.getString("UMENG_CHANNEL");
        Aiolos.getInstance().startup(this, metaData.getString("AIOLOS_APPKEY"), channel);
        // Keyed by the plugin's class name, the key style BBPluginManager expects.
        BBPluginManager.get().plugins.put(PluginWebView.class.getName(), new PluginWebView());
    }
}
