/*
 * Launch screen that starts the download helper, the install-tip system and a native ad load, then
 * passes each lifecycle step on to Aiolos, TipSystem and BBSuperDownloadUtil.
 */
package com.ralbetec.jalnoren.wobunanguo;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.plugin.bbada000.PluginBBAdA000;
import com.jalnoren.plugin.installtip.logic.TipSystem;
import com.jalnoren.utils.downloadutils.BBSuperDownloadUtil;

/**
 * 启动页：启动下载、安装提醒和原生广告，并转发生命周期
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Activity is handed over before init().
        BBSuperDownloadUtil.get().setActivity(this);
        BBSuperDownloadUtil.get().init();
        TipSystem.get().startup(this);
        new PluginBBAdA000().loadNativeAd(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Aiolos wants its onStart, onResume and onStop calls from each Activity's matching
        // callback.
        Aiolos.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Aiolos.getInstance().onResume();
        // Lets TipSystem show any tip that was waiting for the foreground.
        TipSystem.get().onResume();
        BBSuperDownloadUtil.get().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TipSystem.get().onPause();
        BBSuperDownloadUtil.get().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop, so Aiolos records the stop once the Activity has stopped.
        Aiolos.getInstance().onStop();
        TipSystem.get().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the singletons tied to this Activity when it is destroyed.
        TipSystem.get().onDestory();
        BBSuperDownloadUtil.get().onDestory();
    }
}
