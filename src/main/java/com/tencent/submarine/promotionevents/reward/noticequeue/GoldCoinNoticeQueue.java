/*
 * Runs gold coin notices one at a time on a task handed to ThreadManager, showing or hiding them
 * on a weakly held GoldCoinNoticeView. offer adds notices, and start launches a loop that takes a
 * semaphore permit, polls the queue and acts on the notice's action. After a show or hide the loop
 * keeps the permit, so the next notice waits until release() is called from outside. An empty
 * poll, a blank action, a collected view or a show without params release it themselves. stop ends
 * the loop, drops pending notices and frees the permit.
 */
package com.tencent.submarine.promotionevents.reward.noticequeue;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.reward.GoldCoinNoticeView;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class GoldCoinNoticeQueue {
    private final static String TAG = GoldCoinNoticeQueue.class.getSimpleName();

    private static final String ACTION_SHOW = "show";
    private static final String ACTION_HIDE = "hide";

    private LinkedBlockingQueue<GoldCoinNotice> queue = new LinkedBlockingQueue<>();

    private WeakReference<GoldCoinNoticeView> noticeViewWeakReference;
    /**
     * One permit means one notice in progress; the worker takes it before each poll and only gets
     * it back through release().
     */
    private Semaphore semaphore = new Semaphore(1);
    private boolean running;

    public GoldCoinNoticeQueue(GoldCoinNoticeView noticeView) {
        noticeViewWeakReference = new WeakReference<>(noticeView);
    }

    public void start() {
        // A call while running returns, so repeated start calls don't launch more loops.
        if (running) {
            return;
        }
        running = true;
        // Start each worker loop with exactly one permit.
        semaphore.drainPermits();
        // The drain above matters because stop() and extra release() calls can leave several
        // permits behind; without it the loop could show the next notice before release() is
        // called for the current one.
        semaphore.release();
        ThreadManager.getInstance().execTask(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        semaphore.acquire();
                        QQLiveLog.d(TAG, "acquire");
                        // Rechecked after waking because stop() releases a permit only to unblock
                        // this acquire.
                        if (!running) {
                            break;
                        }

                        GoldCoinNotice notice = take();
                        if (notice == null) {
                            QQLiveLog.i(TAG, "notice taken is null");
                            // Empty queue: wait a second, then return the permit so the next round
                            // can acquire it and poll again.
                            Thread.sleep(1000);
                            release();
                            continue;
                        }
                        String action = notice.getAction();
                        if (StringUtils.isEmpty(action)) {
                            release();
                            continue;
                        }

                        GoldCoinNoticeView noticeView = noticeViewWeakReference.get();
                        // The view has been collected; the polled notice is dropped and the next
                        // one is tried after 100 ms.
                        if (noticeView == null) {
                            // GoldCoinNoticeView is null
                            Thread.sleep(100);
                            release();
                            continue;
                        }
                        GoldCoinNoticeParams params = notice.getParams();

                        if (ACTION_HIDE.equals(action)) {
                            // A hide notice may carry null params; it then hides without
                            // animation.
                            noticeView.realHide(params != null && params.showAnim);
                        } else if (ACTION_SHOW.equals(action)) {
                            if (params == null) {
                                release();
                                continue;
                            }
                            // 展示
                            noticeView.realShow(params);

                            // 计时
                            long duration = params.duration;
                            // Zero or negative duration leaves the notice shown until a later hide
                            // notice; otherwise the worker itself sleeps, e.g. 3000 ms, then hides
                            // it, still holding the permit.
                            if (duration > 0) {
                                Thread.sleep(duration);
                                noticeView.realHide(params.showAnim);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including an interrupt during sleep or acquire, ends the
                        // loop through stop().
                        e.printStackTrace();
                        stop();
                    }
                }
            }
        });
    }

    /**
     * running goes false before the release, so the woken worker exits at its recheck instead of
     * polling.
     */
    public void stop() {
        QQLiveLog.d(TAG, "stop");
        running = false;
        clear();
        release();
    }

    /**
     * Each call adds one permit and lets the worker take the next notice; a call with no notice in
     * progress leaves an extra permit until the next start() drains it.
     */
    public void release() {
        QQLiveLog.d(TAG, "release");
        semaphore.release();
    }

    public void offer(GoldCoinNotice notice) {
        queue.offer(notice);
        QQLiveLog.d(TAG, "offer");
    }

    public void clear() {
        queue.clear();
    }

    private GoldCoinNotice take() {
        // poll does not block, so this returns null at once on an empty queue.
        GoldCoinNotice notice = queue.poll();
        QQLiveLog.d(TAG, "take");
        return notice;
    }

    public void remove(GoldCoinNotice notice) {
        if (notice == null) return;
        // Removes a pending notice by identity, since GoldCoinNotice does not override equals; a
        // notice already taken by the worker is unaffected.
        queue.remove(notice);
    }
}
