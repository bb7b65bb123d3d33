package com.tencent.qqlive.qadcommon.gesture;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gesture ads' hub: the pages they open (bonus pages) report their events here (7 = page
 * closed), and it passes them on to the ads listening.
 */
public class QAdDrawGestureManager {
    /** Gets the events of the pages that gesture ads open. */
    public interface BonusPageEventListener {
        void onBonusPageEvent(Activity activity, int eventId, Object data);
    }

    private static final QAdDrawGestureManager INSTANCE = new QAdDrawGestureManager();
    private final CopyOnWriteArrayList<BonusPageEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static QAdDrawGestureManager getInstance() {
        return INSTANCE;
    }

    public void registerBonusPageEventListener(BonusPageEventListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterBonusPageEventListener(BonusPageEventListener listener) {
        mListeners.remove(listener);
    }

    public void dispatchBonusPageEvent(Activity activity, int eventId, Object data) {
        for (BonusPageEventListener listener : mListeners) {
            listener.onBonusPageEvent(activity, eventId, data);
        }
    }
}
