/*
 * Wraps one protobuf call for subclasses. The constructor fetches the shared PB service from the
 * global context and registers the subclass's response parse map. sendRequest then builds the
 * request, attaches the listener and records the request id that comes back. Subclasses supply the
 * message, routing strings, parse map and listener, while the base class holds the service, the
 * listener and the id.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.util.Map;

/**
 * 请求基础工具包装类
 */
public abstract class BaseRequest<D extends Message, T extends Message> {

    private static final String TAG = "BaseRequest";

    /**
     * 标记无效请求ID值
     */
    protected static final int REQUEST_NONE = -1;

    /**
     * 请求回调
     */
    @Nullable
    protected IVBPBListener<D, T> pbListener;

    /**
     * pb实例
     */
    @NonNull
    protected IVBPBService pbService;

    /**
     * Stays REQUEST_NONE until sendRequest builds a non-null request, then holds the id that the
     * PB service returned for that send.
     */
    protected int pbRequestId = REQUEST_NONE;

    public BaseRequest() {
        pbService = RAApplicationContext.getGlobalContext().getService(IVBPBService.class);
        // getParseMap runs here, inside the base constructor and before subclass field
        // initializers, so overrides must not read subclass fields.
        pbService.init(getParseMap());
    }

    /**
     * 发起请求
     */
    public void sendRequest() {
        if (makeRequest() != null) {
            pbRequestId = pbService.send(
                    makeRequest(),
                    getCALLEE(),
                    getFUNC(),
                    new VBPBRequestConfig(),
                    pbListener = makeListener()
            );
        }
    }

    /**
     * 获取请求的CALLEE对应字段
     */
    protected abstract String getCALLEE();

    /**
     * 获取请求的FUNC对应字段
     */
    protected abstract String getFUNC();

    /**
     * 获取请求回包的解析 Map
     */
    protected abstract Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap();

    /**
     * 创建一个请求监听器，子类需要实现
     */
    protected abstract IVBPBListener<D, T> makeListener();

    /***
     * 创建一个请求实体，子类需要实现
     */
    protected abstract D makeRequest();
}
