/*
 * Holds an optional override of the domain-name IP exchanger; reads return it when set, otherwise
 * look up IVBDomainNameIPExchanger through RAFT each time.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDomainNameIPExchanger
import com.tencent.raft.raftframework.RAFT

object VBHttpEngineNacImpl {
    var nacImpl: IVBDomainNameIPExchanger
        get() {
            if (nacService != null) {
                return nacService!!
            }
            return RAFT.get(IVBDomainNameIPExchanger::class.java)
        }

        set(value) {
            nacService = value
        }

    private var nacService: IVBDomainNameIPExchanger? = null
}
