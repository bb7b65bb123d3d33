/*
 * Received push message; reporting turns msgID and pushChannel into strings, and reportData
 * defaults to empty.
 */
package com.tencent.qqlive.modules.vb.push.impl.output

data class PushMessage(
    val msgID: Long,
    val msgTitle: String,
    val msgContent: String,
    val msgType: Int,
    val msgData: String,
    val pushChannel: Int,
    val reportData: String = "",
)
