/*
 * Replacement of an older model library of the app's maker (not in the tree): a model that sends
 * one request at a time (sendRequest gives its id), takes the result through updateData, keeps the
 * data and tells its listeners on the main thread.
 */
package com.tencent.qqlive.model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseModel<T> {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<IModelListener> mListeners = new CopyOnWriteArrayList<>();
    private Object mRequestId;
    private T mData;

    public interface IModelListener {
        void onLoadFinish(BaseModel<?> model, Object requestId, int errCode, Object data);
    }

    public void register(IModelListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(IModelListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void loadData() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
        }
        mRequestId = sendRequest();
    }

    public synchronized void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }

    public synchronized T getData() {
        return mData;
    }

    protected abstract Object sendRequest();

    protected abstract void cancelRequest(Object requestId);

    protected void updateData(int errCode, T data) {
        final Object requestId;
        synchronized (this) {
            requestId = mRequestId;
            mRequestId = null;
            mData = data;
        }
        UI_HANDLER.post(() -> {
            for (IModelListener listener : mListeners) {
                listener.onLoadFinish(this, requestId, errCode, data);
            }
        });
    }
}
