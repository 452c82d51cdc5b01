/*
 * Tracks the length of a whole app session as one running AppTiming. onResume measures the
 * background gap since the last onStop: a gap below BACKGROUND_DURATION extends the current
 * session, while a longer gap closes it, writes it as a type "10" row and starts a new session.
 * onStop adds foreground time since the last resume only when AppUtil counts no started activity,
 * so AppUtil.onStart and onStop must be kept balanced around these calls.
 */
package com.jalnoren.aiolos;

import android.content.Context;

/**
 * APP使用时长记录
 */
class EventAppTimingLogic {

    /**
     * It is compared with a difference of two TimeUtil.getTimeStmp values, so it is in the same
     * unit.
     */
    private static final int BACKGROUND_DURATION = 30; //后台保活时长
    private static final String appEventId = "app-234e475b42244c488f7b7c6c6a16dc6c";
    private Context context;
    private long startTime;
    private long resumeTime;
    private long stopTime;
    private long backgroundDuration;

    private AppTiming mApptiming;       //主要用于非活动状态后再启动时的保活时间的判断

    private EventAppTimingLogic() {
    }

    private static class EventAppTimingLogicHolder {
        private static final EventAppTimingLogic INSTANCE = new EventAppTimingLogic();
    }

    public static synchronized EventAppTimingLogic get() {
        return EventAppTimingLogicHolder.INSTANCE;
    }



    /**
     * APP使用时长的初始化
     * @param context
     */
    public void startup(Context context) {
        this.context = context;
    }

    public void onResume() {
        resumeTime = TimeUtil.getTimeStmp();

        // On the first resume stopTime is 0, so the gap is 0, no session exists to extend, and a
        // new session starts at resumeTime.
        backgroundDuration = 0;
        //如有停止时间，说明已经不在前台
        if (stopTime != 0) {
            backgroundDuration = resumeTime - stopTime;
            stopTime = 0;
        }

        //判断是否在保活时长之内再次启动
        if (backgroundDuration < BACKGROUND_DURATION) {
            //在保活时长之内再次启动,时长为原时长加当前 stop 至 resume 的时间间隔
            if (mApptiming != null) {
                // Background time is counted in the session. For example, resume at 100, stop at
                // 150 (+50), then resume at 160 (gap 10) gives a duration of 60.
                mApptiming.setDuration(mApptiming.getDuration() + backgroundDuration);
            }
        } else {
            //超过保活时长再次启动，计入数据库，启动时长0
            //更新静止状态，以前启动的为静止状态
            if (mApptiming != null) {
                // The end flag is what lets recordTiming write; an unflagged AppTiming is skipped.
                mApptiming.setEnd(true);
            }

            //保存至数据库
            this.recordTiming();

            // Clearing both values makes the blocks below start a fresh session at this resume
            // time.
            startTime = 0;
            mApptiming = null;
        }

        //更新启动时间
        if (startTime == 0) {
            //启动时间
            startTime = resumeTime;
        }

        //新建 mApptiming
        if (mApptiming == null) {
            mApptiming = new AppTiming();
            mApptiming.setEventid(appEventId);
            mApptiming.setStarttime(startTime);
        }
    }

    public void onStop() {
        // Cleared first, so a stop while another activity is still started leaves no gap for the
        // next resume to count.
        stopTime = 0;
        //当前程序不在前台
        if (!AppUtil.isRunningForeground(context)) {
            //获取当前退出时间
            stopTime = TimeUtil.getTimeStmp();
            // Measured from the last resume. Example: resume 100, stop 150 adds 50.
            long tempDuration = stopTime - resumeTime;
            if (mApptiming != null) {
                mApptiming.setDuration(mApptiming.getDuration() + tempDuration);
            }
        }
    }

    /**
     * 记录时长事件
     */
    private void recordTiming(){
        //结束后判断是否有效
        if (mApptiming != null && mApptiming.isEnd()) {
            //生成写入数据库的实体对象
            EventPo nowTiming = new EventPo();
            nowTiming.setEventid(mApptiming.getEventid());
            // The value holds the session start and the extra holds the duration, both as decimal
            // strings, the same layout EventTimingLogic writes.
            nowTiming.setEventValue("" + mApptiming.getStarttime());
            nowTiming.setEventExtra("" + mApptiming.getDuration());
            nowTiming.setEventType("10");

            //保存至数据库
            EventLogic.get().writeEvent(nowTiming);
        }
    }

    /**
     * Mutable session record; isEnd is the gate that recordTiming checks before writing.
     */
    class AppTiming {
        private String eventid;
        private long starttime;     //启动时间
        private long duration;      //持续时长
        private boolean isEnd;      //是否结束标记（false没结束，true结束）

        public String getEventid() {
            return eventid;
        }

        public void setEventid(String eventid) {
            this.eventid = eventid;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public boolean isEnd() {
            return isEnd;
        }

        public void setEnd(boolean end) {
            isEnd = end;
        }
    }
}
