/*
 * Base for data models that deliver load results to registered listeners on the Android main
 * thread. Listeners come and go through a ListenerMgr, and sendMessageToUI posts a Runnable to a
 * shared main-looper Handler that calls each listener with the model, error code and data.
 */
package com.tencent.qqlive.modelv2.base;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.utils.ListenerMgr;

public abstract class AbstractModel<T> {
    public interface IModelListener<T> {
        void onLoadFinish(AbstractModel<T> model, int errCode, T info);
    }

    /**
     * Holder class, so the main-thread Handler is created on first use of sendMessageToUI and is
     * shared by all models.
     */
    private static final class ModelHolder {
        private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    }

    private ListenerMgr<IModelListener<T>> mListenerMgr = new ListenerMgr<>();

    public void register(IModelListener<T> listener) {
        mListenerMgr.register(listener);
    }

    public void unregister(IModelListener<T> listener) {
        mListenerMgr.unregister(listener);
    }

    public void sendMessageToUI(final AbstractModel<T> model, final int errCode, final T info) {
        sendMessageToUI(model, errCode, info, 0);
    }

    public void sendMessageToUI(final AbstractModel<T> model, final int errCode, final T info, int delay) {
        // Only the post happens under the lock; listeners run later on the main thread, after at
        // least delay milliseconds, outside this lock.
        synchronized (this) {
            ModelHolder.sUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListenerMgr.startNotify(new ListenerMgr.INotifyCallback<IModelListener<T>>() {
                        @Override
                        public void onNotify(IModelListener<T> listener) {
                            listener.onLoadFinish(model, errCode, info);
                        }
                    });
                }
            }, delay);
        }
    }
}
