/*
 * Single-request model: refresh starts a request through sendRequest and stores its id, cancel
 * aborts it, and a subclass reports the result through updateData. updateData clears the id,
 * stores the data, posts it to UI listeners, then runs a receive chain on an IO thread that by
 * default holds a disk-cache write interceptor. loadData instead runs a load chain, a
 * ParallelChain by default, on an IO thread. Once bindLifecycle has been called, onDestroy cancels
 * any pending request.
 */
package com.tencent.qqlive.modelv2.base;

import android.content.Context;

import com.tencent.qqlive.modelv2.interceptor.Chain;
import com.tencent.qqlive.modelv2.interceptor.common.DefaultWriteDiskCacheInterceptor;
import com.tencent.qqlive.modelv2.interceptor.common.ParallelChain;
import com.tencent.qqlive.modelv2.interceptor.common.SerialChain;
import com.tencent.qqlive.modelv2.lifecycle.ILifecycleListener;
import com.tencent.qqlive.modelv2.lifecycle.LifecycleManager;
import com.tencent.qqlive.utils.ThreadManager;

public abstract class BaseModel<T> extends AbstractModel<T> implements ILifecycleListener {

    /**
     * Non-null while a request is in flight; refresh reads it to skip duplicate requests.
     */
    protected Object mRequestId;
    private Chain<T> mLoadDataChain;
    private Chain<T> mReceiveDataChain;
    private T mData;

    protected Chain<T> createLoadDataChain() {
        return new ParallelChain<>();
    }

    protected Chain<T> createReceiveDataChain() {
        SerialChain<T> chain = new SerialChain<>(false);
        chain.addInterceptor(new DefaultWriteDiskCacheInterceptor<T>());
        return chain;
    }

    public synchronized void cancel() {
        if(mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }

    protected abstract void cancelRequest(Object requestId);

    public synchronized T getData() {
        return mData;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        cancel();
    }

    /**
     * A second refresh before updateData or cancel clears the id is ignored, provided sendRequest
     * returned a non-null id.
     */
    public synchronized void refresh() {
        if(mRequestId != null) {
            return;
        }

        mRequestId = sendRequest();
    }

    public abstract Object sendRequest();

    protected synchronized void updateData(int errCode, T data) {
        // Clearing the id first lets the next refresh start a new request.
        mRequestId = null;
        mData = data;
        sendMessageToUI(this, errCode, data);

        // The receive chain runs on an IO thread after the UI post is queued, so a slow
        // interceptor such as the disk write does not block the caller; each update builds a fresh
        // chain.
        ThreadManager.getInstance().execIo(new Runnable() {
            @Override
            public void run() {
                mReceiveDataChain = createReceiveDataChain();
                mReceiveDataChain.intercept(mReceiveDataChain, BaseModel.this);
            }
        });

    }

    public void bindLifecycle(Context context) {
        LifecycleManager.bind(context, this);
    }

    public synchronized void loadData() {
        ThreadManager.getInstance().execIo(new Runnable() {
            @Override
            public void run() {
                Chain<T> chain = createLoadDataChain();
                // The chain is built outside the lock and only the field store is locked, so the
                // chain's own work never holds the model lock.
                synchronized (BaseModel.this) {
                    mLoadDataChain = chain;
                }
                chain.intercept(chain, BaseModel.this);
            }
        });
    }
}
