/*
 * Delivers one text message to one listener as a Runnable. run calls onTextMessageReceived through
 * CostCalculation, then logs the measured duration together with the listener and the message.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher

import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage

class MessageDeliverRunnable(
    private val _listener: IMessageListener, private val _message: PushMessage
) : CostCalculation(), Runnable {

    override fun run() {
        val cost = runTaskWithCostCalculation {
            _listener.onTextMessageReceived(_message)
        }
        // This log runs only after the callback returns, so a throwing listener produces no cost
        // line.
        LogUtils.d(
            """
MessageDeliverRunnable cost: ${cost}ms
                in listener: $_listener with message: $_message
                """.trimIndent()
        )
    }
}
