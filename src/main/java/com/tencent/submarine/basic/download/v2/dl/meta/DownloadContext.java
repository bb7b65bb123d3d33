/*
 * Immutable holder that pairs a download action with a download state and a batch flag, all set
 * once by the constructor.
 */
package com.tencent.submarine.basic.download.v2.dl.meta;

public class DownloadContext {
    public final DownloadV2Action currentAction;

    public final DownloadStateV2 offlineDownloadState;

    public final boolean isBatch;


    public DownloadContext(DownloadV2Action action, DownloadStateV2 downloadState, boolean isBatch) {
        this.currentAction = action;
        this.offlineDownloadState = downloadState;
        this.isBatch = isBatch;
    }

}
