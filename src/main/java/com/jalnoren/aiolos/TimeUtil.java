/*
 * Gives the current Unix time in whole seconds.
 */
package com.jalnoren.aiolos;

/**
 * 获取时间戳工具类
 */
class TimeUtil {

    /**
     * 获取时间戳（秒）
     */
    public static long getTimeStmp(){
        return System.currentTimeMillis()/1000;
    }

}
