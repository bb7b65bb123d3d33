package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import okhttp3.l_2

/**
 * Returns the assigned override, falling back to l_2.a when none was set.
 */
object VBHttpEngineLocalDnsImpl {
    var localDnsImpl:l_2
        set(value) {
            dnsImpl = value
        }
        get() {
            if (dnsImpl != null) {
                return dnsImpl!!
            }
            return l_2.a
        }
    private var dnsImpl:l_2? = null
}
