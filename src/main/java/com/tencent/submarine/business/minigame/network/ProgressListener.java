/*
 * Callback that receives upload progress as bytes written, total length and completion.
 */
package com.tencent.submarine.business.minigame.network;

/**
 * 进度监听回调
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
