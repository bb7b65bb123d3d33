/*
 * Logging sink for the JCE module at debug, info and error levels, with an error overload that
 * also takes a throwable.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * JCE 模块日志
 */
public interface IVBJCELog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
