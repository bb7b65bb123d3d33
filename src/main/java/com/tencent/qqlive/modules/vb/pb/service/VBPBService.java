/*
 * Stateless implementation of IVBPBService, bound through the service-registration annotation;
 * every call forwards to the VBPBSender singleton, so all instances share parsers, interceptors
 * and running requests. Each send overload fills the arguments it lacks with null.
 */
package com.tencent.qqlive.modules.vb.pb.service;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBSender;
import com.tencent.raft.raftannotation.RServiceImpl;

import java.util.Map;

/**
 * IVBPBService 的实现，请求交给 VBPBSender
 */
@RServiceImpl(bindInterface = IVBPBService.class)
public class VBPBService implements IVBPBService {
    @Override
    public void cancel(int requestId) {
        VBPBSender.getInstance().cancel(requestId);
    }

    @Override
    public void init(Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parseMap) {
        VBPBSender.getInstance().init(parseMap);
    }

    @Override
    public boolean isRunning(int requestId) {
        return VBPBSender.getInstance().isRunning(requestId);
    }

    @Override
    public boolean registInterceptor(IVBPBPackageInterceptor interceptor) {
        return VBPBSender.getInstance().registInterceptor(interceptor);
    }

    @Override
    public boolean unregistInterceptor(IVBPBPackageInterceptor interceptor) {
        return VBPBSender.getInstance().unregistInterceptor(interceptor);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener) {
        // With callee, func and config null, the sender resolves the interface from the request
        // class and uses the shared client's timeouts.
        return VBPBSender.getInstance().send(request, null, null, null, null, pbListener);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener,
            Map<String, Object> extras) {
        return VBPBSender.getInstance().send(request, null, null, null, extras, pbListener);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, String callee, String func,
            IVBPBListener<R, T> pbListener, Map<String, Object> extras) {
        // A non-empty func is used as given with this callee; an empty func makes the sender
        // replace both from the registry.
        return VBPBSender.getInstance().send(request, callee, func, null, extras, pbListener);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, VBPBRequestConfig requestConfig,
            IVBPBListener<R, T> pbListener) {
        // A non-null config gives this request its own call timeout, after VBPBConfig may adjust
        // it once init has run.
        return VBPBSender.getInstance().send(request, null, null, requestConfig, null, pbListener);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, String callee, String func,
            VBPBRequestConfig requestConfig, IVBPBListener<R, T> pbListener) {
        // Combines an explicit interface with a per-request timeout; extras are null.
        return VBPBSender.getInstance().send(request, callee, func, requestConfig, null, pbListener);
    }
}
