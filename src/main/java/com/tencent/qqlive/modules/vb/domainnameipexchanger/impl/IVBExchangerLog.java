/*
 * A logging sink with debug, info, warning and error levels, each taking a tag and a message;
 * errors may also carry a throwable.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

/**
 * 域名解析模块日志
 */
public interface IVBExchangerLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
