/*
 * Reads the process's user and system CPU times via the JNI bridge as a pair of array elements 0
 * and 1, or null when unavailable.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardJniBridge

internal class CpuDynamicDeviceInfoImp: CpuDynamicDeviceInfo  {

    override val processCpuTime: Pair<Long, Long>?
        get() {
            val cpuTime = StabilityGuardJniBridge.getCpuUTimeAndSTime()
            return if (cpuTime != null) {
                Pair(cpuTime[0], cpuTime[1])
            } else {
                null
            }
        }
}
