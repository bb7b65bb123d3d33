/*
 * Dispatches one repeating timer to registered HighPrecisionHandler instances. Each tick reads the
 * ad's play position from the controller's ad listener, subtracts the pre-ad duration, and passes
 * these values to every handler, which then thins the ticks to its own interval. Handlers are
 * keyed by class simple name, so at most one instance of each class is registered.
 */
package com.tencent.qqlive.mediaad.controller.highprecisioncountdown;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.controller.QAdBaseVideoController;
import com.tencent.qqlive.mediaad.videoad.BaseAdListener;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.BaseTimerRunnable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QAdVideoAdHighPrecisionTimer extends BaseTimerRunnable {
    public static final int PERIOD = 20;

    private static final String TAG = "[QAd]QAdVideoAdHighPrecisionTimer";

    /**
     * Held weakly so the timer does not keep the controller alive; once the controller is
     * collected, each tick only logs and returns.
     */
    private final WeakReference<QAdBaseVideoController> mController;

    private final ConcurrentHashMap<String, HighPrecisionHandler> mDispatcherMap = new ConcurrentHashMap<>();


    public QAdVideoAdHighPrecisionTimer(@NonNull QAdBaseVideoController controller) {
        mController = new WeakReference<>(controller);
    }

    public void addHandler(@NonNull HighPrecisionHandler handler) {
        // A second handler of the same class replaces the first under the same key.
        mDispatcherMap.put(handler.getClass().getSimpleName(), handler);
    }

    public void clearHandler() {
        mDispatcherMap.clear();
    }

    @Override
    protected int period() {
        return PERIOD;
    }

    @Override
    protected void doPreparation() {
    }

    @Override
    protected void doRepeatedWork() {
        final QAdBaseVideoController controller = mController.get();
        if (controller == null) {
            QAdLog.e(TAG, "CountDownRunnable.doPreparation -> mController.get() = null");
            return;
        }
        BaseAdListener videoPlayerControl = controller.getAdListener();
        // Ticks are skipped until the ad is prepared and an ad listener is available.
        if (!controller.isAdPrepared() ||videoPlayerControl == null) {
            return;
        }
        final int position = videoPlayerControl.reportPlayPosition();
        final int preAdDuration = controller.getPreAdDurationMs();
        // For example, position 12000 with preAdDuration 10000 gives curPosition 2000.
        final int curPosition = position - preAdDuration;
        QAdLog.d(TAG, "position=" + position + ", preAdDuration=" + preAdDuration + ", curPosition=" + curPosition);
        // A snapshot is iterated, so handlers added or removed during a tick only take effect from
        // the next tick.
        for (Map.Entry<String, HighPrecisionHandler> entry : new HashMap<>(mDispatcherMap).entrySet()) {
            entry.getValue().checkDoRepeatedWork(position, preAdDuration, curPosition);
        }
    }

    public void removeHandler(@NonNull HighPrecisionHandler handler) {
        // Removal goes by class name, so it drops whichever handler of that class is stored, even
        // a different instance.
        String key = handler.getClass().getSimpleName();
        mDispatcherMap.remove(key);
    }
}
