package com.tencent.qqlive.modules.vb.push.export

import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread

/**
 * 推送监听器的基类
 */
public interface IPushListener {

    /**
     * 监听器回调的线程
     */
    public val deliverThread: DeliverThread

    /**
     * 处理的消息类型
     */
    public val msgType: Int
}
