/*
 * A process-wide singleton that turns page lifecycle events from registered web views into a load
 * timeout. Page start schedules a delayed runnable for the configured number of milliseconds, and
 * ready, error or finish cancel it. If the runnable runs, it posts a call to the weakly held
 * callback's onH5LoadedTimeout. Every registration binds the same listener to the new view and
 * replaces the callback, so only the latest registered screen is notified.
 */
package com.tencent.submarine.business.webview.transparent;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.webview.base.H5BaseView;

import java.lang.ref.WeakReference;

/**
 * H5页面加载超时的事件管理器
 */
public class H5CommonEventManager {

    private static final String TAG = "H5CommonEventManager";
    private static final Singleton<H5CommonEventManager> INSTANCE = new Singleton<H5CommonEventManager>() {
        @Override
        protected H5CommonEventManager create(Object... params) {
            return new H5CommonEventManager();
        }
    };
    /**
     * The configured seconds times 1000, where 0 disables the timeout. For example, a config value
     * of 8 gives 8000 ms.
     */
    private final long h5TimeOut;
    /**
     * Held weakly so the manager does not keep a finished activity alive; a collected callback
     * makes the timeout do nothing.
     */
    private WeakReference<CommonEventCallback> commonEventCallback;

    private final Runnable runnableTimeOut = new Runnable() {
        @Override
        public void run() {
            QQLiveLog.i(TAG, "onTimeout");
            HandlerUtils.post(() -> {
                // An unregistered callback and a garbage-collected callback both end the posted
                // task without effect.
                if (commonEventCallback == null || commonEventCallback.get() == null) {
                    return;
                }
                commonEventCallback.get().onH5LoadedTimeout();
                QQLiveLog.i(TAG, "post onTimeout");
            });
        }
    };

    private final H5CommonEvent h5CommonEvent = new H5CommonEvent() {

        @Override
        public void onPageReady() {
            QQLiveLog.i(TAG, "onPageReady");
            HandlerUtils.removeCallbacks(runnableTimeOut);
        }

        @Override
        public void onPageStart() {
            QQLiveLog.i(TAG, "onPageStart");
            // A timeout of 0 means nothing is scheduled, so the later cancels have nothing to
            // remove.
            if (h5TimeOut == 0L) {
                return;
            }
            // Cancelled by ready, error or finish. onPageComplete does not cancel it.
            HandlerUtils.postDelayed(runnableTimeOut, h5TimeOut);
        }

        @Override
        public void onPageError() {
            QQLiveLog.i(TAG, "onPageError");
            HandlerUtils.removeCallbacks(runnableTimeOut);
        }

        @Override
        public void onPageFinish() {
            QQLiveLog.i(TAG, "onPageFinish");
            HandlerUtils.removeCallbacks(runnableTimeOut);
        }

        @Override
        public void onPageComplete() {
            QQLiveLog.i(TAG, "onPageComplete");
        }
    };

    public static H5CommonEventManager getInstance() {
        return INSTANCE.get();
    }

    private H5CommonEventManager() {
        h5TimeOut = TabManagerHelper.getConfigInt("h5_page_ready_timeout") * 1000;
        QQLiveLog.i(TAG, "h5TimeOut :" + h5TimeOut + "ms");
    }

    public void registerH5View(H5BaseView h5BaseView, CommonEventCallback commonEventCallback) {
        if (h5BaseView == null) {
            return;
        }
        // The same listener instance is bound to every registered view, so events from any of them
        // drive the one shared timeout.
        h5BaseView.bindH5CommonEvent(h5CommonEvent);
        this.commonEventCallback = new WeakReference<>(commonEventCallback);
    }

    public interface CommonEventCallback {
        void onH5LoadedTimeout();
    }
}
