/*
 * Mutable result of a download action: a success flag and an error code, both public and set in
 * the constructor. toString labels the code as offlineErrorCode.
 */
package com.tencent.submarine.basic.download.v2.dl.meta;

public class DownloadV2ActionResult {
    public boolean isSuccess;

    public DownloadErrorCode mDownloadErrorCode;

    public DownloadV2ActionResult(boolean isSuccess, DownloadErrorCode offlineErrorCode) {
        this.isSuccess = isSuccess;
        this.mDownloadErrorCode = offlineErrorCode;
    }

    @Override
    public String toString() {
        return "DownloadV2ActionResult{" +
                "isSuccess=" + isSuccess +
                ", offlineErrorCode=" + mDownloadErrorCode +
                '}';
    }
}
