package com.tencent.qqlive.modules.vb.netstate.impl;

/**
 * 网络状态模块日志
 */
public interface IVBNetLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
