package com.tencent.submarine.promotionevents.manager;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;
import com.tencent.submarine.promotionevents.usergold.GoldTipsStateListener;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * The gold tips in the order they show: one tip shows at a time for its duration, then the next;
 * a tip shown immediately goes before the waiting ones. A tip whose task is rewarded is removed.
 */
public class GoldTipsQueueManager {
    private static final GoldTipsQueueManager INSTANCE = new GoldTipsQueueManager();

    private final Deque<Entry> mQueue = new ArrayDeque<>();
    private Entry mShowing;
    private final Runnable mHideRunnable = this::hideShowing;

    private static final class Entry {
        final GoldTips tips;
        final GoldTipsStateListener listener;

        Entry(GoldTips tips, GoldTipsStateListener listener) {
            this.tips = tips;
            this.listener = listener;
        }
    }

    public static GoldTipsQueueManager getInstance() {
        return INSTANCE;
    }

    /** Shows the tip now, before the waiting ones; a tip showing gives way to it. */
    public synchronized void showImmediately(GoldTips tips, GoldTipsStateListener listener) {
        mQueue.addFirst(new Entry(tips, listener));
        if (mShowing != null) {
            HandlerUtils.removeCallbacks(mHideRunnable);
            hideShowing();
        } else {
            showNext();
        }
    }

    /** Drops the tip of the task with this id, hiding it if it shows. */
    public synchronized void removeTips(String id) {
        Iterator<Entry> iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            if (equalIds(iterator.next().tips.id, id)) {
                iterator.remove();
            }
        }
        if (mShowing != null && equalIds(mShowing.tips.id, id)) {
            HandlerUtils.removeCallbacks(mHideRunnable);
            hideShowing();
        }
    }

    private static boolean equalIds(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private synchronized void hideShowing() {
        Entry hidden = mShowing;
        mShowing = null;
        if (hidden != null && hidden.listener != null) {
            hidden.listener.onHide();
        }
        showNext();
    }

    private void showNext() {
        mShowing = mQueue.pollFirst();
        if (mShowing == null) {
            return;
        }
        if (mShowing.listener != null) {
            mShowing.listener.onShow();
        }
        HandlerUtils.postDelayed(mHideRunnable, mShowing.tips.duration);
    }
}
