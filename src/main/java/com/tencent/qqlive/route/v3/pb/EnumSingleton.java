package com.tencent.qqlive.route.v3.pb;

/**
 * The process-wide holders of the pb route layer.
 */
public enum EnumSingleton {
    INSTANCE;

    private final PbProtocolManager mPbProtocolManager = new PbProtocolManager();

    public PbProtocolManager PbProtocolManager() {
        return mPbProtocolManager;
    }
}
