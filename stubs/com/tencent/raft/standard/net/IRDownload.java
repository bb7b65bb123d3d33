// Replacement for the RAFT component standard (outside SDK): downloads a URL into a file.
package com.tencent.raft.standard.net;

public interface IRDownload {
    interface IDownloadCallback {
        void onSuccess(String filePath);

        void onFail(int errorCode, String errorMessage);
    }

    void startDownload(String url, String filePath, IDownloadCallback callback);
}
