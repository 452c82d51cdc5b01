/*
 * Shared constants; versioncode is the SQLite schema version that AiolosOpenHelper passes to the
 * framework.
 */
package com.jalnoren.aiolos;

/**
 * 常量
 */
class Const {

    //DB数据库版本号
    public static int versioncode = 1;
    public static String key = "PtRYi3sp7TOR69UrKEIicA==";
    public static byte[] url = {108, 85, 28, -88, 59, -98, 107, -117, -94, -81, 44, 70, -112, -82, -113, 116, 67, -49, 40, 105, 34, -8, -67, 15, 87, 33, 64, -67, -117, -3, -55, 110};
}
