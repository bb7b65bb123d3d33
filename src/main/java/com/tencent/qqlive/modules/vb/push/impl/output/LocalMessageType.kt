package com.tencent.qqlive.modules.vb.push.impl.output

/**
 * Kind of a local message: a shown notification or a pass-through message.
 */
enum class LocalMessageType(val value: Int) {
    NOTIFICATION(1),
    MESSAGE(2)
}
