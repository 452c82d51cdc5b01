/*
 * Keeps the local SQLite database holding the single event table, which buffers recorded analytics
 * events until they are uploaded. onCreate creates the table only when sqlite_master shows it is
 * missing, so calling it again on an existing database does nothing. When the schema version
 * rises, onUpgrade drops the table and rebuilds it, and every buffered row is lost.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AiolosOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jalnoren_aiolos.db";
    /**
     * The version comes from Const.versioncode, so raising that value makes the framework call
     * onUpgrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = Const.versioncode;

    public AiolosOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建数据库的时候调用
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTableEvent(db);
    }

    /**
     * 创建event表
     * @param db
     */
    private void createTableEvent(SQLiteDatabase db){
        // 加入表的结构 SQL String字符串
        if (!this.tableIsExist("event", db)) {
            // 关键字，AUTOINCREMENT 自增主键
            //不为空，默认当前系统时间
            String  table = "create table event(id integer primary key autoincrement,eventid varchar(50),eventtype varchar(10)," +
                    "eventvalue varchar(10),eventextra varchar(10),createtime varchar(10) NOT NULL DEFAULT CURRENT_TIMESTAMP)";
            // createtime defaults to CURRENT_TIMESTAMP, so inserts that leave it out, as
            // EventLogic.writeEvent does, still get a row time; id is filled by autoincrement.
            this.createTable(table, db);
        }
    }

    /**
     * 数据库升级的时候回调 (版本号增加，才调用这个方法 )
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a higher version rebuilds, and the drop discards events that were never uploaded.
        if (newVersion > oldVersion) {
            // 数据库升级，先把数据库表删除，重新创建新结构的表名
            this.dropTable("event", db);
            this.onCreate(db);
        }
    }

    /**
     * 打开数据库的时候，回调这个方法
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 1、创建表，创建字段 将创建表的SQL作为参数传入 传入字符串--sql
     *
     * @param tableNameSql
     *            创建的表的SQL
     */
    public void createTable(String tableNameSql, SQLiteDatabase db) {
        db.execSQL(tableNameSql);
    }

    /**
     * 2、删除表
     * @param tableName
     * @param db
     */
    public void dropTable(String tableName, SQLiteDatabase db) {
        String toDropSql = "drop table if exists " + tableName;
        db.execSQL(toDropSql);
    }

    /**
     * 3、判断某表是否存在
     * @param tableName
     * @param db
     * @return
     */
    public boolean tableIsExist(String tableName, SQLiteDatabase db) {
        boolean result = false;
        if (tableName == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            // The name is trimmed before matching, so " event " finds the event table; the count
            // covers sqlite_master rows of type table with that exact name.
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }finally {
            // The cursor is closed even when the query throws; any query error leaves result
            // false, and the caller then tries to create the table.
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }
}
