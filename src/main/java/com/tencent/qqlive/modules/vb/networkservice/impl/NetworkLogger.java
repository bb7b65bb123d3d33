package com.tencent.qqlive.modules.vb.networkservice.impl;

/**
 * 网络地址模块日志
 */
public interface NetworkLogger {
    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
