/*
 * Pins IMessageListener delivery to a work thread: deliverThread always returns WORK_THREAD, and
 * subclasses supply the interface's other members.
 */
package com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter

import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener

abstract class AbsMessageInWorkThreadListener : IMessageListener {

    override val deliverThread: DeliverThread get() {
        return DeliverThread.WORK_THREAD
    }
}
