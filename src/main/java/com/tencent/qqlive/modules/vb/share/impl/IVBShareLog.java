/*
 * Logging sink the share module writes to, supplied to init.
 */
package com.tencent.qqlive.modules.vb.share.impl;

/**
 * 分享模块日志
 */
public interface IVBShareLog {
    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
