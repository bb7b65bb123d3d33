/*
 * Public pb request API: init registers reply parsers per request class, send starts a request and
 * returns its id, and isRunning and cancel take that id. Overloads without callee and func rely on
 * the class-to-interface registry; interceptors transform request and reply bytes.
 */
package com.tencent.qqlive.modules.vb.pb.service;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;

import java.util.Map;

/**
 * pb 请求服务：init 登记请求类到回包解析器的映射，send 发出请求并返回请求 id
 */
public interface IVBPBService {
    void cancel(int requestId);

    void init(Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parseMap);

    boolean isRunning(int requestId);

    /**
     * Returns whether the interceptor was newly added.
     */
    boolean registInterceptor(IVBPBPackageInterceptor interceptor);

    boolean unregistInterceptor(IVBPBPackageInterceptor interceptor);

    <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener);

    <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener, Map<String, Object> extras);

    <R extends Message, T extends Message> int send(R request, String callee, String func,
            IVBPBListener<R, T> pbListener, Map<String, Object> extras);

    <R extends Message, T extends Message> int send(R request, VBPBRequestConfig requestConfig,
            IVBPBListener<R, T> pbListener);

    <R extends Message, T extends Message> int send(R request, String callee, String func,
            VBPBRequestConfig requestConfig, IVBPBListener<R, T> pbListener);
}
