package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import android.net.TrafficStats

import kotlin.Pair

internal class OtherDynamicDeviceInfoImp: OtherDynamicDeviceInfo {

    override val allProcessNetStat: Pair<Long, Long> //单位为byte
        get() {
            // Counts traffic by this app's uid, so every process sharing the uid is included.
            val uid = android.os.Process.myUid()
            val rx = TrafficStats.getUidRxBytes(uid)
            val tx = TrafficStats.getUidTxBytes(uid)
            return Pair(rx, tx)
        }

    override val processNetStat: Pair<Long, Long> //单位为byte
        get() {
            // Device-wide totals; TrafficStats returns UNSUPPORTED (-1) where counting is not
            // available.
            val rx = TrafficStats.getTotalRxBytes()
            val tx = TrafficStats.getTotalTxBytes()
            return Pair(rx, tx)
        }
}
