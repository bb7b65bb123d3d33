package com.tencent.submarine.basic.network.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;

import java.util.Map;

/**
 * One kind of pb request: a subclass names the service (callee and function), the response
 * adapters, the request and the listener; sendRequest sends it through the pb service.
 */
public abstract class BaseRequester<R extends Message, T extends Message> {

    /** The id of the request last sent; a listener drops answers of other ids. */
    protected int pbRequestId;

    protected abstract String getCALLEE();

    protected abstract String getFUNC();

    protected abstract Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap();

    protected abstract IVBPBListener<R, T> makeListener();

    protected abstract R makeRequest();

    /**
     * Sends the request and returns its request id.
     */
    public int sendRequest() {
        IVBPBService pbService = VBPBServiceWrapper.getInstance();
        pbService.init(getParseMap());
        pbRequestId = pbService.send(makeRequest(), getCALLEE(), getFUNC(), makeListener(), null);
        return pbRequestId;
    }
}
