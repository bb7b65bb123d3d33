package com.tencent.qqmini.sdk.launcher.core.proxy;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mini-game SDK's (not served) upload host API: the host uploads a game's file and
 * reports progress and the answer to the SDK's listener.
 */
public abstract class UploaderProxy {
    public abstract boolean upload(String url, Map<String, String> header, String fileType, String fileName,
                                   String filePath, Map<String, String> formData, int timeout, UploadListener listener);

    public abstract void abort(String url);

    public interface UploadListener {
        void onUploadProgress(float progress, long bytesWritten, long contentLength);

        void onUploadHeadersReceived(int code, Map<String, List<String>> headers);

        void onUploadSucceed(int code, byte[] body, Map<String, List<String>> headers);

        void onUploadFailed(int code, String message);
    }
}
