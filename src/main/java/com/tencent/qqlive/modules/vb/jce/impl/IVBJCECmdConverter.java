/*
 * Given a request struct's class name, supplies its int command id and the name of its response
 * class; the init config accepts a list of these converters.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 由请求类名查命令字与回包类名
 */
public interface IVBJCECmdConverter {
    int getRequestCmdId(String requestClassName);

    String getResponseClassName(String requestClassName);
}
