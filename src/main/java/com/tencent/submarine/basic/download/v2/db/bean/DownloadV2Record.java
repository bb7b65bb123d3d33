package com.tencent.submarine.basic.download.v2.db.bean;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;

/**
 * One download as stored: its key, parameters (with the sizes so far), state and last error.
 */
public class DownloadV2Record {
    public String key;
    public DownloadParams downloadParams;
    public volatile DownloadStateV2 downloadState;
    public DownloadErrorCode errorCode = DownloadErrorCode.SUCCESS;
    /** The package of a downloaded app, for deleting its record once it is installed. */
    public String pkgName = "";
    /** Set on a record that was deleted because its app was installed. */
    public boolean deleteAfterInstalled;

    public DownloadV2Record(String key, DownloadParams downloadParams, DownloadStateV2 downloadState) {
        this.key = key;
        this.downloadParams = downloadParams;
        this.downloadState = downloadState;
    }

    @NonNull
    @Override
    public String toString() {
        return "DownloadV2Record{key='" + key + "', state=" + downloadState + ", errorCode=" + errorCode
                + ", params=" + downloadParams + '}';
    }
}
