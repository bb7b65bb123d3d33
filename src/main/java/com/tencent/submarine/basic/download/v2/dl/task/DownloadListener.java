package com.tencent.submarine.basic.download.v2.dl.task;

import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;

/**
 * What a running download task reports, on the task's thread. A cancelled task reports nothing
 * more.
 */
public interface DownloadListener {
    /** Reports nothing. */
    DownloadListener Default = new DownloadListener() {
    };

    default void onStart(DownloadV2Record record) {
    }

    /** The record's downloaded (and total) size has grown. */
    default void onProgress(DownloadV2Record record) {
    }

    default void onFinish(DownloadV2Record record) {
    }

    default void onFail(DownloadV2Record record, DownloadErrorCode errorCode) {
    }
}
