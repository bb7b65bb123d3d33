/*
 * Gives monotonic milliseconds since boot from SystemClock.elapsedRealtime and measures durations
 * from a caller's start or this object's first use.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import android.os.SystemClock

/*
 * desc：时间工具类
 */
object VBHttpEngineTimeUtil {

    // 记录类初始化时的系统启动后时间（毫秒）
    val initTime: Long = curTime

    /**
     * 获取当前系统开机的毫秒数
     */
    val curTime: Long
        get() = SystemClock.elapsedRealtime()

    /**
     * 获取距离某个时间点过去的时长
     */
    fun getElapsedTimeFrom(startTime: Long): Long {
        val endTime = curTime
        // startTime must come from curTime. For example, a start of 1000 and a current time of
        // 1500 give 500.
        return endTime - startTime
    }

    /**
     * 获取从当前类创建开始经过的时间
     */
    fun getElapsedTimeFromInit(): Long {
        return getElapsedTimeFrom(initTime)
    }

}
