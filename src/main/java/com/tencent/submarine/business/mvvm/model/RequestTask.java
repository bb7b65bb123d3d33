package com.tencent.submarine.business.mvvm.model;

/**
 * A request in flight: its id from the pb service and the listener that gets its answer (held here,
 * as the service holds listeners weakly).
 */
public class RequestTask {
    private final int mRequestId;
    private final Object mListener;

    public RequestTask(int requestId, Object listener) {
        mRequestId = requestId;
        mListener = listener;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public Object getListener() {
        return mListener;
    }
}
