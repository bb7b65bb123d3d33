// Replacement for the log-diagnosis SDK's device info hook (outside SDK): defaults read the system.
package com.tencent.tddiag.protocol

import android.os.Build

interface DeviceInfoAdapter {
    fun getModel(): String = Build.MODEL ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
}
