/*
 * Logging contract with debug and error methods, each taking a tag and a message.
 */
package com.tencent.qqlive.modules.vb.push.export

/**
 * 日志接口
 */
public interface ILogger {
    public fun d(tag: String, msg: String)

    public fun e(tag: String, msg: String)
}
