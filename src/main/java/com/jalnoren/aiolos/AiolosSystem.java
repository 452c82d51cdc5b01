/*
 * Entry point that passes lifecycle and event calls on to the logic singletons. startup must run
 * first: it stores the context, app key and channel, opens the database through EventLogic, then
 * gives the same values to the device, app, event and send logic. onResume updates the timing
 * state and then tries an upload when the network is active, while onStop only updates timing. The
 * event methods pass straight through to EventLogic.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * Aiolos启动入口
 */
class AiolosSystem {

    private Context context;
    private String appkey;
    private String channel;

    private AiolosSystem(){

    }

    private static class AiolosSystemHolder {
        private static final AiolosSystem INSTANCE = new AiolosSystem();
    }

    public static synchronized AiolosSystem get() {
        return AiolosSystemHolder.INSTANCE;
    }

    /**
     * 系统连接
     * @param context
     * @param appkey
     * @param channel
     */
    public void startup(Context context, String appkey, String channel) {
        this.context = context;
        this.appkey = appkey;
        this.channel = channel;
        // The database helper is created before the logic singletons start, because timing
        // callbacks and event methods write through it.
        this.initDBHelper();
        DevLogic.get().startup(this.context, this.appkey, this.channel);
        AppLogic.get().startup(this.context, this.appkey, this.channel);
        EventLogic.get().startup(this.context, this.appkey, this.channel);
        SendLogic.get().startup(this.context, this.appkey, this.channel);
    }

    /**
     * Activity 的联动接口，用于时间计算等 Activity化用
     */
    public void onResume() {
        EventLogic.get().onResume();
        // Timing is updated before the upload, so a session that this resume closes and writes is
        // already in the table when SendLogic.postData runs.
        this.postData();
    }

    /**
     * Activity 的联动接口，用于时间计算等 Activity化用
     */
    public void onStop() {
        EventLogic.get().onStop();
    }

    /**
     * DB数据连接初始化
     */
    private void initDBHelper() {
        EventLogic.get().initDBHelper(this.context);
    }

    /**
     * 数据上传
     */
    private void postData() {
        try {
            if (NetUtil.isNetActive(this.context)) {
                //有网络连接，则发送
                SendLogic.get().postData();
            }
        } catch (Exception e) {
            // Failures in the network check or the upload are printed and swallowed here, so they
            // do not reach the caller's onResume.
            e.printStackTrace();
        }

    }

    /**
     * 原子事件事件记录
     * @param eventid
     */
    public synchronized void recordEvent(String eventid){
        // synchronized on the singleton makes recordEvent, startEvent and endEvent run one at a
        // time.
        EventLogic.get().recordEvent(eventid);
    }

    /**
     * 时长类事件开始标记
     * @param eventid
     */
    public synchronized void startEvent(String eventid){
        EventLogic.get().startEvent(eventid);
    }

    /**
     * 时长类事件结束标记
     * @param eventid
     */
    public synchronized void endEvent(String eventid){
        EventLogic.get().endEvent(eventid);
    }
}
