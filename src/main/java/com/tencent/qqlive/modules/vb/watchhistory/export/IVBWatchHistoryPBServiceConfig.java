package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * Names the pb service (callee) and function of each cloud request kind.
 */
public interface IVBWatchHistoryPBServiceConfig {
    enum PBServiceRequestType {
        FETCH,
        UPLOAD,
        DELETE
    }

    String calleeWithRequestType(PBServiceRequestType requestType);

    String funcWithRequestType(PBServiceRequestType requestType);
}
