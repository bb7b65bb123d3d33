/*
 * A singleton timer on the main looper that runs a mixed push's action after a set amount of watch
 * time. setMixPushParams stores the push and clears any running timer; startTimer counts
 * params.watchTime seconds; pauseTimer keeps the unused remainder and resumeTimer posts it again.
 * When time runs out, doAction clears all state and then runs the push content as a route action.
 */
package com.tencent.submarine.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.logic.MixPushParams;
import com.tencent.submarine.business.route.ActionUtils;

/**
 * Runs a mixed push's next action once the user has watched for its watch time. The timer starts on
 * play start, pauses with the page and resumes with it; stop drops the pending push.
 */
public class MixPushActionManager {
    private static final String TAG = "MixPushActionManager";
    private static final MixPushActionManager INSTANCE = new MixPushActionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fire = this::doAction;
    private MixPushParams params;
    private long remainingMs = -1;
    private long startedAt;
    private boolean running;

    public static MixPushActionManager getInstance() {
        return INSTANCE;
    }

    public void setMixPushParams(MixPushParams pushParams) {
        stopTimer();
        params = pushParams;
    }

    public void startTimer() {
        if (params == null) {
            return;
        }
        handler.removeCallbacks(fire);
        // watchTime is in seconds and a negative value counts as 0, which posts the action at
        // once; 15 gives 15000 ms.
        remainingMs = Math.max(0, params.watchTime) * 1000;
        schedule();
    }

    public void pauseTimer() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(fire);
        // Takes off the time since the last schedule: 15000 ms left and a pause 4000 ms later
        // leaves 11000, never below 0.
        remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - startedAt));
        running = false;
    }

    public void resumeTimer() {
        // remainingMs of -1 means no timer was started, so resume does nothing before startTimer
        // or after a stop or a firing.
        if (params == null || running || remainingMs < 0) {
            return;
        }
        schedule();
    }

    public void stopTimer() {
        handler.removeCallbacks(fire);
        running = false;
        remainingMs = -1;
        params = null;
    }

    private void schedule() {
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(fire, remainingMs);
    }

    private void doAction() {
        MixPushParams current = params;
        // State is cleared before the action runs, so each push fires once.
        stopTimer();
        if (current != null) {
            QQLiveLog.i(TAG, "mix push action: " + current.pushContent);
            ActionUtils.doAction(Config.getContext(), current.pushContent);
        }
    }
}
