package com.tencent.submarine.basic.download.v2.dl.meta;

/**
 * One action on one download record.
 */
public enum DownloadV2Action {
    START,
    PAUSE,
    DELETE
}
