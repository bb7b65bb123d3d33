/*
 * Forwards debug, info and error log lines unchanged to VBTransportLog, giving engine code one
 * static logging entry point.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportLog

object VBHttpEngineLog {
    @JvmStatic fun d(tag: String?, content: String?) {
        VBTransportLog.d(tag, content)
    }

    @JvmStatic fun i(tag: String?, content: String?) {
        VBTransportLog.i(tag, content)
    }

    @JvmStatic fun e(tag: String?, content: String?) {
        VBTransportLog.e(tag, content)
    }
}
