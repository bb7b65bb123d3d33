/*
 * Turns androidx Lifecycle events into the manager's handleOnX calls. The step number is written
 * to mCurrentState before each call, so getCurrentLifeState read inside a handler reports the step
 * in progress. ON_CREATE and ON_DESTROY each expand into three steps in fixed order. Only a host
 * that is a LifecycleOwner is followed; for any other host the state stays -1 and no handler runs.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the host's lifecycle and drives the manager's handleOnX steps. States: 0 attach,
 * 1 create, 2 create view, 3 activity created, 4 start, 5 resume, 6 pause, 7 stop, 8 destroy view,
 * 9 destroy, 10 detach.
 */
public class LifeCycleHelper implements LifecycleEventObserver {
    private final AttachPlayManager mManager;
    private int mCurrentState = -1;

    public LifeCycleHelper(AttachPlayManager manager) {
        mManager = manager;
        // The host is null when there is no component or its get() yields null, and then nothing
        // is posted.
        Object host = manager.getComponent() == null ? null : manager.getComponent().get();
        if (host instanceof LifecycleOwner) {
            // Posted, so the manager has finished its constructor before the first step. Registering
            // replays create, start and resume up to the host's current state.
            new Handler(Looper.getMainLooper()).post(() -> {
                mCurrentState = 0;
                mManager.handleOnAttach();
                ((LifecycleOwner) host).getLifecycle().addObserver(this);
            });
        }
    }

    public int getCurrentLifeState() {
        return mCurrentState;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                mCurrentState = 1;
                mManager.handleOnCreate();
                mCurrentState = 2;
                mManager.handleOnCreateView();
                mCurrentState = 3;
                mManager.handleOnActivityCreate();
                break;
            case ON_START:
                mCurrentState = 4;
                mManager.handleOnStart();
                break;
            case ON_RESUME:
                mCurrentState = 5;
                mManager.handleOnResume();
                break;
            case ON_PAUSE:
                mCurrentState = 6;
                mManager.handleOnPause();
                break;
            case ON_STOP:
                mCurrentState = 7;
                mManager.handleOnStop();
                break;
            case ON_DESTROY:
                mCurrentState = 8;
                mManager.handleOnDestroyView();
                mCurrentState = 9;
                mManager.handleOnDestroy();
                mCurrentState = 10;
                mManager.handleOnDetach();
                // The observer removes itself after the detach step, so a destroyed host delivers
                // no more events to it.
                source.getLifecycle().removeObserver(this);
                break;
            // ON_ANY and any other event leave the state and the manager untouched.
            default:
                break;
        }
    }
}
