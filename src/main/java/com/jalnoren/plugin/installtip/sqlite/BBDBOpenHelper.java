/*
 * Opens the installtip database and creates its only table. Each tip row has an auto-increment id,
 * app key, name, source type, APK path, and a tip time that defaults to 0.
 */
package com.jalnoren.plugin.installtip.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 安装提醒的installtip表
 */
public class BBDBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jalnoren_installtip.db";
    /**
     * Only version 1 exists, so onUpgrade has never run.
     */
    private static final int DATABASE_VERSION = 1;

    public BBDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * TipSystem 会直接调用，表已存在时不做任何事
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes a second call on an existing table a no-op.
        db.execSQL("create table if not exists installtip(id integer primary key autoincrement,appkey varchar(100),"
                + "appname varchar(100),sourcetype varchar(100),apkdir varchar(255),tiptime integer NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
