/*
 * Declares static CPU facts: architecture, core count, minimum, maximum and total frequency, and a
 * pair of integer core lists.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

internal interface CpuStaticDeviceInfo : StaticDeviceInfo {

    /**
     * Cpu架构
     */
    val abi: String

    /**
     * Cpu核数
     */
    val numberOfCores: Int

    /**
     * cpu频率：最小值、最大值、总值
     */
    val minMaxTotalFreq: Triple<Long, Long, Long>

    val targetCpuCores: Pair<ArrayList<Int>, ArrayList<Int>>

}
