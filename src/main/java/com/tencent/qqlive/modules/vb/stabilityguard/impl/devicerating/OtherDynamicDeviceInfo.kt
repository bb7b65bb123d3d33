/*
 * Adds to DynamicDeviceInfo two network counters, each a Pair of received and sent bytes.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import kotlin.Pair

internal interface OtherDynamicDeviceInfo: DynamicDeviceInfo {
    val processNetStat: Pair<Long, Long>
    val allProcessNetStat: Pair<Long, Long>
}
