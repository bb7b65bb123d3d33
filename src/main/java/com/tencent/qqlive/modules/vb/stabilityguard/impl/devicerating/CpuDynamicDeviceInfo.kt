package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

/**
 * processCpuTime is nullable, so callers must handle a missing reading.
 */
internal interface CpuDynamicDeviceInfo : DynamicDeviceInfo {

    /**
     * 返回
     * first: uTime
     * second: sTime
     */
    val processCpuTime: Pair<Long, Long>?
}
