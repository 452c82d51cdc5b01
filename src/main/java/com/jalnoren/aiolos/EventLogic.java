/*
 * Central store for analytics events, and the relay of lifecycle calls to the two timing trackers.
 * initDBHelper opens the SQLite helper once. writeEvent inserts one row per EventPo, readEvents
 * returns all rows and clearEvent deletes them all. recordEvent writes point events as type "0"
 * with the current timestamp. startEvent, endEvent and the resume and stop hooks go to
 * EventTimingLogic and EventAppTimingLogic, which call back into writeEvent. Every database method
 * needs initDBHelper to have run first.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件逻辑处理
 */
class EventLogic {

    //外部数据
    private Context context;            //上下文
    private String appkey;              //应用的appkey
    private String channel;             //应用的渠道号

    // DB数据操作相关
    private AiolosOpenHelper mDBHelper;

    private EventLogic(){

    }

    private static class EventLogicHolder {
        private static final EventLogic INSTANCE = new EventLogic();
    }

    public static synchronized EventLogic get() {
        return EventLogicHolder.INSTANCE;
    }

    /**
     * 事件的初始化
     * @param context
     * @param appkey
     * @param channel
     */
    public void startup(Context context, String appkey, String channel) {
        this.context = context;
        this.appkey = appkey;
        this.channel = channel;

        //App活动时长及功能点使用时长的记录方法类初始化
        EventAppTimingLogic.get().startup(this.context);
        // EventTimingLogic creates its map here, so startEvent must not be called before startup.
        EventTimingLogic.get().startup(this.context);
    }

    /**
     * Activity 的联动接口
     */
    public void onResume() {
        //APP活动时长
        EventAppTimingLogic.get().onResume();
        //功能点活动时长
        EventTimingLogic.get().onResume();
    }

    /**
     * Activity 的联动接口
     */
    public void onStop() {
        //APP活动时长
        EventAppTimingLogic.get().onStop();
        //功能点活动时长
        EventTimingLogic.get().onStop();
    }

    public void initDBHelper(Context context) {
        // Later calls reuse the first helper, and their context argument is ignored.
        if (this.mDBHelper == null) {
            this.mDBHelper = new AiolosOpenHelper(context);
            // getWritableDatabase already runs the framework's onCreate or onUpgrade; the explicit
            // onCreate then stops at the table-existence check.
            this.mDBHelper.onCreate(this.mDBHelper.getWritableDatabase());
            // 开启WAL模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Write-ahead logging lets reads proceed while a write is in progress.
                this.mDBHelper.getWritableDatabase().enableWriteAheadLogging();
            }
        }
    }

    /**
     * 事件记录
     * @param eventid
     */
    public void recordEvent(String eventid) {
        //生成eventPo对象
        EventPo eventPo = new EventPo();
        //设置事件ID
        eventPo.setEventid(eventid);
        //设置事件类型
        eventPo.setEventType("0");
        //设置当前记录的时间
        eventPo.setEventValue("" + TimeUtil.getTimeStmp());
        //设置Extra数据
        eventPo.setEventExtra("0");

        //写入数据库
        this.writeEvent(eventPo);
    }

    /**
     * 开始时长事件
     * @param eventid
     */
    public void startEvent(String eventid) {
        //功能点活动时长
        EventTimingLogic.get().startEvent(eventid);
    }

    /**
     * 结束时长事件
     * @param eventid
     */
    public void endEvent(String eventid) {
        //功能点活动时长
        EventTimingLogic.get().endEvent(eventid);
    }

    /**
     * 读取事件
     * @return
     */
    public List<EventPo> readEvents() {

        String sql = "select * from event";
        // Columns are looked up by name, so column order in select * does not matter; id and
        // createtime are not read.
        Cursor cursor = this.mDBHelper.getReadableDatabase().rawQuery(sql, null);
        List<EventPo> list = new ArrayList<EventPo>();
        // An empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            EventPo eventPo = new EventPo();
            String eventid = cursor.getString(cursor.getColumnIndex("eventid"));
            String eventtype = cursor.getString(cursor.getColumnIndex("eventtype"));
            String eventvalue = cursor.getString(cursor.getColumnIndex("eventvalue"));
            String eventextra = cursor.getString(cursor.getColumnIndex("eventextra"));

            eventPo.setEventid(eventid);
            eventPo.setEventType(eventtype);
            eventPo.setEventValue(eventvalue);
            eventPo.setEventExtra(eventextra);

            list.add(eventPo);
        }

        // The database is closed after reading; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        this.mDBHelper.getReadableDatabase().close();
        cursor.close();

        return list;
    }

    /**
     * 事件入库
     * @param eventPo
     */
    public void writeEvent(EventPo eventPo) {

        // A null event is ignored and nothing is written.
        if (eventPo != null) {
            String eventid = eventPo.getEventid();
            String eventType = eventPo.getEventType();
            String eventValue = eventPo.getEventValue();
            String eventExtra = eventPo.getEventExtra();

            String sql = "insert into event(eventid, eventtype, eventvalue, eventextra) values(?,?,?,?);";

            // Each getWritableDatabase call returns the same open database until the close below,
            // so begin, insert, mark and end all act on one connection.
            this.mDBHelper.getWritableDatabase().beginTransaction();
            this.mDBHelper.getWritableDatabase().execSQL(sql, new Object[]{eventid, eventType, eventValue, eventExtra});
            // Marking success before endTransaction commits the insert; without it endTransaction
            // rolls the insert back.
            this.mDBHelper.getWritableDatabase().setTransactionSuccessful();
            this.mDBHelper.getWritableDatabase().endTransaction();
            this.mDBHelper.getWritableDatabase().close();
        }
    }

    //清除全部事件
    public void clearEvent(DataPo dataPo) {

        // Removes all rows in one transaction, then closes the database as writeEvent does.
        this.mDBHelper.getWritableDatabase().beginTransaction();
        this.mDBHelper.getWritableDatabase().execSQL("delete from event");
        this.mDBHelper.getWritableDatabase().setTransactionSuccessful();
        this.mDBHelper.getWritableDatabase().endTransaction();
        this.mDBHelper.getWritableDatabase().close();
    }
}
