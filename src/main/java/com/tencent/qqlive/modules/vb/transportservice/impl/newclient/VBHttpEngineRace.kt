/*
 * Fires GET requests at hostnames through the transport manager, tagged with a race type, and only
 * logs their outcome. onInit passes a loop over the configured pre-connect domains, with the task
 * scope, to i_2.d; the loop starts one PRE_CONN_RACE per host.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.transportservice.export.VBTransportError
import com.tencent.qqlive.modules.vb.transportservice.export.VBTransportMethod
import com.tencent.qqlive.modules.vb.transportservice.export.listener.IVBTransportBytesListener
import com.tencent.qqlive.modules.vb.transportservice.export.request.VBTransportBytesRequest
import com.tencent.qqlive.modules.vb.transportservice.export.response.VBTransportBytesResponse
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportManager
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportProtocolType

import kotlinx.coroutines.i_2

object VBHttpEngineRace {
    private const val TAG = "VBHttpEngineRace"

    fun onInit() {
        // Nothing is raced when the list is empty or its first entry is blank; later entries are
        // not checked here.
        if (VBHttpEngineTab.preConnDomains.isEmpty() || VBHttpEngineTab.preConnDomains[0].isBlank()) {
            return
        }
        i_2.d(VBHttpEngineExecutor.getTaskScope()) {
            for (hostname in VBHttpEngineTab.preConnDomains) {
                startRace(hostname, EHttpEngineRaceType.PRE_CONN_RACE)
            }
        }
    }

    fun startRace(hostname: String?, engineRaceType: EHttpEngineRaceType) {
        if (hostname.isNullOrEmpty()) return
        val reqEntity = VBTransportBytesRequest()
        // Each race gets a fresh id from the manager's auto-increment counter.
        reqEntity.requestId =
            VBTransportManager.getInstance().transportAutoIncrementId
        reqEntity.method = VBTransportMethod.GET
        reqEntity.protocolType = VBTransportProtocolType.HTTP
        reqEntity.address = hostname
        // For hostname a.com and PRE_CONN_RACE this gives "VBHttpEngineRace-a.com-PRE_CONN_RACE";
        // the log tag then appends the request id.
        reqEntity.tag = "$TAG-$hostname-$engineRaceType"
        val logTag = "${reqEntity.tag}-${reqEntity.requestId}"
        VBHttpEngineLog.i(logTag, "startRace hostName:${hostname}, raceType:${engineRaceType}")
        VBTransportManager.getInstance()
            .sendRequestWithBytes(reqEntity, object : IVBTransportBytesListener {
                override fun onRequestFinish(
                    transportError: VBTransportError?,
                    response: VBTransportBytesResponse?
                ) {
                    // The response body is ignored; only the error and race type are logged.
                    VBHttpEngineLog.i(logTag, "race req finish:$transportError, raceType:${engineRaceType}")
                }
            })
    }
}
