package com.tencent.submarine.basic.download.v2.dl.meta;

/**
 * One action on a list of download records.
 */
public enum DownloadV2BatchAction {
    BATCH_START,
    BATCH_PAUSE,
    BATCH_DELETE
}
