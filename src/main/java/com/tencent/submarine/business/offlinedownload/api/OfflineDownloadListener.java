package com.tencent.submarine.business.offlinedownload.api;

/**
 * The callbacks the download service gives its one listener.
 */
public interface OfflineDownloadListener extends IDownloadChangeListener {
}
