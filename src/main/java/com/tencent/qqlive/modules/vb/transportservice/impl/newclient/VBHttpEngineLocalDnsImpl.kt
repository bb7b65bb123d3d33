package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import okhttp3.Dns

/**
 * Returns the assigned override, falling back to Dns.SYSTEM when none was set.
 */
object VBHttpEngineLocalDnsImpl {
    var localDnsImpl:Dns
        set(value) {
            dnsImpl = value
        }
        get() {
            if (dnsImpl != null) {
                return dnsImpl!!
            }
            return Dns.SYSTEM
        }
    private var dnsImpl:Dns? = null
}
