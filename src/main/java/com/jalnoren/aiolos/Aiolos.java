/*
 * Public entry point of the Aiolos statistics module: one shared instance whose startup, lifecycle
 * and event calls are handed on to AiolosSystem, while onStart and the first half of onStop go to
 * AppUtil. The only state it holds itself is the debug flag.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * Aiolos对外入口，转交给AiolosSystem
 */
public class Aiolos {

    private boolean debug;

    private Aiolos() {
    }

    private static class AiolosHolder {
        /**
         * Built the first time getInstance loads this holder class; JVM class initialization runs
         * that once.
         */
        private static final Aiolos INSTANCE = new Aiolos();
    }

    public static synchronized Aiolos getInstance() {
        return AiolosHolder.INSTANCE;
    }

    /**
     * 启动，最好是在Application中调用
     */
    public void startup(Context context, String appkey, String channel) {
        AiolosSystem.get().startup(context, appkey, channel);
    }

    /**
     * 在 activity的 onStart()时调用
     */
    public void onStart() {
        AppUtil.onStart();
    }

    /**
     * 在 activity的 onResume()时调用
     */
    public void onResume() {
        AiolosSystem.get().onResume();
    }

    /**
     * 在 activity的 onStop()时调用，先减计数再计算时长
     */
    public void onStop() {
        // AppUtil.onStop runs first so the count is already lower when AiolosSystem.onStop
        // computes the duration.
        AppUtil.onStop();
        AiolosSystem.get().onStop();
    }

    public void recordEvent(String eventid) {
        AiolosSystem.get().recordEvent(eventid);
    }

    public void startEvent(String eventid) {
        AiolosSystem.get().startEvent(eventid);
    }

    public void endEvent(String eventid) {
        AiolosSystem.get().endEvent(eventid);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
