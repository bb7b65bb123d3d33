/*
 * Classification VBHttpEngineIp assigns; INVALID is its default.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

enum class VBHttpEngineIpType() {
    INVALID,
    IPV4,
    IPV6
}
