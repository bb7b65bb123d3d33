/*
 * Holds an optional DNS service override; reading httpDnsImpl returns the assigned one, otherwise
 * it asks RAFT for IVBDnsService on every read.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDnsService
import com.tencent.raft.raftframework.RAFT

object VBHttpEngineHttpDnsImpl {
    var httpDnsImpl: IVBDnsService
        set(value) {
            httpDnsService = value
        }
        get() {
            if (httpDnsService != null) {
                return httpDnsService!!
            }
            return RAFT.get(IVBDnsService::class.java)
        }

    private var httpDnsService: IVBDnsService? = null
}
