package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * Message types a listener can ask for; ALL receives every message besides the typed listeners (no message carries its value).
 */
enum class PushMessageType(val value: Int) {
    ALL(-1)
}
