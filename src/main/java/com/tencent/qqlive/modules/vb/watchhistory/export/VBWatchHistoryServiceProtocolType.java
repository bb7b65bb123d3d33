package com.tencent.qqlive.modules.vb.watchhistory.export;

/**
 * The protocol the cloud sync speaks.
 */
public enum VBWatchHistoryServiceProtocolType {
    VBWatchHistoryServiceJCEProtocol,
    VBWatchHistoryServicePBProtocol
}
