/*
 * Vendor push channels with lowercase names; the config classes pass these to the metadata key
 * lookup.
 */
package com.tencent.qqlive.modules.vb.push.impl.output

enum class Push3rdPartyChannelEnum(val channelName: String) {
    HUAWEI("huawei"),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    MEIZU("meizu"),
}
