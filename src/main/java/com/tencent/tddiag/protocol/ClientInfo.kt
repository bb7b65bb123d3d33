// Replacement for the log-diagnosis SDK's client description (outside SDK), sent with each upload.
package com.tencent.tddiag.protocol

class ClientInfo(
    @JvmField val appId: String,
    @JvmField val appVersion: String?,
    @JvmField val guid: String?,
    @JvmField val model: String,
    @JvmField val osVersion: String
)
