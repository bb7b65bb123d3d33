// Stand-in for the Pangle ad SDK (not served): starts or cancels the download of an app ad's app.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
