/*
 * Extends StaticDeviceInfo with architecture, screen, kernel, refresh-rate and battery readings,
 * helpers that parse and compare version strings, and a DeviceScore for the build version.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.devicerating

import kotlin.Pair

internal interface OtherStaticDeviceInfo: StaticDeviceInfo {
    fun is64Bit(): Boolean
    fun versionToInt(version: String): Int
    val screenSize: Pair<Int, Int>
    val kernelVersion: String
    val refreshRate: Float
    fun versionFormat(version: String): String
    fun compareVersion(v1: String, v2: String): Int
    val batteryTemperature: Int
    val batteryCapacity: Double
    val buildVersionScore: DeviceScore
}
