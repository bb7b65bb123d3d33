/*
 * Fans out each download-service callback to every registered IDownloadChangeListener, in
 * registration order. The copy-on-write list lets listeners register or unregister, even from
 * inside a callback, while a dispatch loop walks its own snapshot.
 */
package com.tencent.submarine.business.offlinedownload.impl;

import com.tencent.submarine.business.offlinedownload.api.IDownloadChangeListener;
import com.tencent.submarine.business.offlinedownload.api.OfflineDownloadListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service's listener: hands each callback on to every registered listener.
 */
public class OfflineDownloadListenerImpl implements OfflineDownloadListener {
    private final CopyOnWriteArrayList<IDownloadChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public void registerDownloadListener(IDownloadChangeListener listener) {
        if (listener != null) {
            // Null is ignored, and a listener already present is not added again, so no listener
            // gets the same callback twice.
            mListeners.addIfAbsent(listener);
        }
    }

    public void unRegisterDownloadListener(IDownloadChangeListener listener) {
        // Removing a listener that is not registered changes nothing.
        mListeners.remove(listener);
    }

    @Override
    public void onDownloadProgress(String vid, String definition, long downloadedSize, int downloadSpeed,
            int downloadState, long totalSize, String fileSizeList, long dataSize) {
        // The loop walks a snapshot taken when it starts, so a listener removed mid-loop may still
        // get this one callback.
        for (IDownloadChangeListener listener : mListeners) {
            listener.onDownloadProgress(vid, definition, downloadedSize, downloadSpeed, downloadState, totalSize,
                    fileSizeList, dataSize);
        }
    }

    @Override
    public void onIntegrityVerifyFailed(String vid, String definition, int retcode, long size) {
        for (IDownloadChangeListener listener : mListeners) {
            listener.onIntegrityVerifyFailed(vid, definition, retcode, size);
        }
    }

    @Override
    public void onTaskStatusChange(String cid, String definition, String currentTaskState, int errCode, int errMsg) {
        for (IDownloadChangeListener listener : mListeners) {
            listener.onTaskStatusChange(cid, definition, currentTaskState, errCode, errMsg);
        }
    }
}
