/*
 * Times named feature events between startEvent and endEvent and leaves out time the app spends in
 * the background. Each open event sits in eventTimingMap under its id. onStop records a stop time
 * only when no activity is started, and the next onResume adds the stop-to-resume gap to every
 * open event's backgroundDuration. endEvent subtracts that background total from the elapsed time,
 * writes a type "10" row through EventLogic.writeEvent and removes the entry. startup must run
 * before startEvent, because it creates the map.
 */
package com.jalnoren.aiolos;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能点使用时长记录
 */
class EventTimingLogic {

    private static final int BACKGROUND_DURATION = 30000;   //后台保活时长
    private Context context;                                //上下文对象
    private long resumeTime;                                //Resume状态时间戳
    private long stopTime;                                  //Stop状态时间戳
    private Map<String, EventTiming> eventTimingMap;        //活动功能点MAP集合(主要用于非活动状态后再启动时的保活时间的判断)


    private EventTimingLogic() {

    }

    private static class EventTimingLogicHolder {
        private static final EventTimingLogic INSTANCE = new EventTimingLogic();
    }

    public static synchronized EventTimingLogic get() {
        return EventTimingLogicHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void startup(Context context) {
        this.context = context;
        // A repeated startup replaces the map, and any open events are dropped without being
        // written.
        this.eventTimingMap = new HashMap<String, EventTiming>();
    }

    /**
     * 活动开启记录
     */
    public void onResume() {
        // resumeTime is stored before the map is handled, so the gap is measured up to this
        // resume.
        resumeTime = TimeUtil.getTimeStmp();
        //处理MAP里的状态更新以及后台保活时间
        this.handleEventTimingDuration();
    }

    /**
     * Activity 的联动接口，用于时间计算等 Activity化用
     */
    public void onPause() {

    }

    /**
     * 活动停止记录
     */
    public void onStop() {
        // Cleared first, so a stop while another activity is still started leaves no gap to add.
        stopTime = 0;
        //当前程序不在前台
        if (!AppUtil.isRunningForeground(context)) {
            //获取当前退出时间
            stopTime = TimeUtil.getTimeStmp();
        }
    }

    /**
     * 处理MAP里的状态更新以及后台保活时间
     */
    private void handleEventTimingDuration() {
        // stopTime is cleared once used, so a gap is added only on the first resume after it.
        long backgroundDuration = 0;
        //如有停止时间，说明已经不在前台
        if (stopTime > 0) {
            // For example, a stop at 1000 and a resume at 1800 add 800 to every open event.
            backgroundDuration = resumeTime - stopTime;
            stopTime = 0;
        }

        //更新所有活动正在保活中的后台总时长
        if (this.eventTimingMap != null && this.eventTimingMap.size() > 0) {
            for (Map.Entry<String, EventTiming> entry : this.eventTimingMap.entrySet()) {
                EventTiming eventTiming = entry.getValue();
                eventTiming.setBackgroundDuration(eventTiming.getBackgroundDuration() + backgroundDuration);
            }
        }
    }

    /**
     * 开始一个时长计数事件
     *
     * @param eventid
     */
    public void startEvent(String eventid) {
        //开始时间
        long starttime = TimeUtil.getTimeStmp();
        //初始化MAP对象
        EventTiming nowTiming = new EventTiming();
        nowTiming.setEventid(eventid);
        nowTiming.setStarttime(starttime);

        // An id that is already open is replaced, which restarts its timer and drops its
        // background total.
        eventTimingMap.put(eventid, nowTiming);
    }

    /**
     * 结束一个时长计数事件
     *
     * @param eventid
     */
    public void endEvent(String eventid) {
        //判断当前活动是否存在
        if (this.eventTimingMap != null && this.eventTimingMap.size() > 0) {

            //从MAP集合中找到此活动
            EventTiming tempTiming = this.eventTimingMap.get(eventid);

            // An unknown or already ended id writes nothing.
            if (tempTiming != null) {
                //结束时间
                long endtime = TimeUtil.getTimeStmp();

                //持续时长
                long tempDuration = endtime - tempTiming.getStarttime();
                // For example, start 1000, end 5000 and background 800 give a duration of 3200.
                tempTiming.setDuration(tempDuration - tempTiming.getBackgroundDuration());

                //生成写入数据库的实体对象
                EventPo nowTiming = new EventPo();
                nowTiming.setEventid(tempTiming.getEventid());
                nowTiming.setEventType("10");
                // The start time goes in the value and the duration in the extra, both as decimal
                // strings.
                nowTiming.setEventValue("" + tempTiming.getStarttime());
                nowTiming.setEventExtra("" + tempTiming.getDuration());

                //保存至数据库
                EventLogic.get().writeEvent(nowTiming);

                //移除此MAP中的数据
                this.eventTimingMap.remove(eventid);
            }
        }
    }

    /**
     * 功能时长事件
     */
    class EventTiming {
        private String eventid;                 //事件ID
        private long starttime;                 //启动时间
        private long duration;                  //持续时长
        private long backgroundDuration;        //后台保活时长（用户退出程序，测算是否在保活时间内）
        private boolean isEnd;                  //是否结束标记（false没结束，true结束）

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

        public long getBackgroundDuration() {
            return backgroundDuration;
        }

        public void setBackgroundDuration(long backgroundDuration) {
            this.backgroundDuration = backgroundDuration;
        }

    }
}
