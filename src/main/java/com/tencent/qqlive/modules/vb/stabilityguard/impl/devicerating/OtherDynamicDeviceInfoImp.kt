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
            // Android counts traffic by uid, not by process, so this process's bytes are read by
            // its uid; TrafficStats returns UNSUPPORTED (-1) where counting is not available.
            val rx = TrafficStats.getUidRxBytes(android.os.Process.myUid())
            val tx = TrafficStats.getUidTxBytes(android.os.Process.myUid())
            return Pair(rx, tx)
        }
}
