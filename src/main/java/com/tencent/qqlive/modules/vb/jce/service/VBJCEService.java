/*
 * Implements the JCE service by passing every call to the VBJCESender singleton, fetched again on
 * each call. The class keeps no state of its own, and its RServiceImpl annotation binds it as the
 * IVBJCEService implementation.
 */
package com.tencent.qqlive.modules.vb.jce.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEExtendListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.export.VBJCESecurityVerifyListener;
import com.tencent.qqlive.modules.vb.jce.impl.VBJCESender;
import com.tencent.raft.raftannotation.RServiceImpl;

/**
 * IVBJCEService 的实现，请求交给 VBJCESender
 */
@RServiceImpl(bindInterface = IVBJCEService.class)
public class VBJCEService implements IVBJCEService {
    @Override
    public <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request, IVBJCEListener<R, T> listener) {
        // Both send overloads return the sender's int result unchanged. They differ only in which
        // listener overload of the sender the compiler picks.
        return VBJCESender.getInstance().send(request, listener);
    }

    @Override
    public <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request,
            IVBJCEExtendListener<R, T> listener) {
        return VBJCESender.getInstance().send(request, listener);
    }

    @Override
    public void cancel(int requestId) {
        VBJCESender.getInstance().cancel(requestId);
    }

    @Override
    public boolean isRunning(int requestId) {
        return VBJCESender.getInstance().isRunning(requestId);
    }

    @Override
    public boolean registerSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        // The boolean returned by register and by unregister is the sender's own answer, passed
        // through unchanged.
        return VBJCESender.getInstance().registerSecurityVerifyListener(listener);
    }

    @Override
    public boolean unregisterSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        return VBJCESender.getInstance().unregisterSecurityVerifyListener(listener);
    }
}
