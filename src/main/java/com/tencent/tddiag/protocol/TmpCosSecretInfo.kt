// Replacement for the log-diagnosis SDK's temporary upload credential (outside SDK).
package com.tencent.tddiag.protocol

class TmpCosSecretInfo(
    @JvmField val tmpSecretId: String,
    @JvmField val tmpSecretKey: String,
    @JvmField val sessionToken: String,
    @JvmField val expiredTime: Long
)
