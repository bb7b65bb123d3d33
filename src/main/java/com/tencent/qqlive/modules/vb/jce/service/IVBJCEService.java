/*
 * Declares the JCE request service: two send overloads that differ only in their listener type,
 * cancel and isRunning keyed by an int request id, and adding or removing security-verify
 * listeners with a boolean result.
 */
package com.tencent.qqlive.modules.vb.jce.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEExtendListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.export.VBJCESecurityVerifyListener;

/**
 * JCE 请求服务
 */
public interface IVBJCEService {
    <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request, IVBJCEListener<R, T> listener);

    <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request, IVBJCEExtendListener<R, T> listener);

    void cancel(int requestId);

    boolean isRunning(int requestId);

    boolean registerSecurityVerifyListener(VBJCESecurityVerifyListener listener);

    boolean unregisterSecurityVerifyListener(VBJCESecurityVerifyListener listener);
}
