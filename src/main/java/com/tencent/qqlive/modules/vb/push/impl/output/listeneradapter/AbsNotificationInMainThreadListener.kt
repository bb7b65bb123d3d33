/*
 * Pins INotificationListener delivery to the main thread: deliverThread always returns
 * MAIN_THREAD, and subclasses supply the interface's other members.
 */
package com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter

import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener

abstract class AbsNotificationInMainThreadListener : INotificationListener {

    override val deliverThread: DeliverThread get() {
        return DeliverThread.MAIN_THREAD
    }
}
