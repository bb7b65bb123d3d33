/*
 * Gates sign-in movement starts through static flags that every instance shares. The constructor
 * copies the callback and caller type from a MovementBuilder. start then checks that both are
 * non-null, requires the main thread, and refuses while a request is marked in progress. A
 * LifeCycle caller passes once per process; later LifeCycle starts replay the info stored through
 * setMovementInfo to their callback instead.
 */
package com.tencent.submarine.movement.logic.presenter;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.movement.logic.CallerType;
import com.tencent.submarine.movement.logic.MovementBuilder;
import com.tencent.submarine.movement.logic.bean.SignInMovementInfo;
import com.tencent.submarine.movement.logic.callback.SignInMovementResultCallback;

/**
 * 请求 Sign in Movement 信息 Presenter .
 */
public class SignInMovementPresenter {
    private static final String TAG = "SignInMovementPresenter";

    //静态变量避免多个请求
    private static boolean sIsRequestMovement = false;
    private static SignInMovementInfo sMovementInfo;
    /**
     * Set by the first LifeCycle start and not cleared anywhere in this class, so it records that
     * the once-only path has been taken.
     */
    private static boolean sHasSentRequest = false;

    private SignInMovementResultCallback mCallback;
    private CallerType mCaller;

    public SignInMovementPresenter(@NonNull MovementBuilder movementBuilder) {
        mCallback = movementBuilder.getCallback();
        mCaller = movementBuilder.getCallerType();
    }

    private static void setSentRequest() {
        sHasSentRequest = true;
    }

    private static boolean hasSentRequest() {
        return sHasSentRequest;
    }

    public static void setMovementInfo(SignInMovementInfo info) {
        sMovementInfo = info;
    }

    public static SignInMovementInfo getMovementInfo() {
        return sMovementInfo;
    }

    /**
     * 开始sign in Movement
     */
    public void start() {
        if (mCallback == null) {
            SimpleTracer.trace(TAG, "MovementInfo Callback is null", "");
            return;
        }

        if (mCaller == null) {
            SimpleTracer.trace(TAG, "MovementInfo Caller is null", "");
            return;
        }

        // Runs before any static flag is read or written. The flags have no synchronization, so
        // keeping every access on the main thread keeps the checks and updates in order.
        checkMainThread();

        if (sIsRequestMovement) {
            SimpleTracer.trace(TAG, "MovementInfo Request is Requesting", "");
            return;
        }

        if (mCaller == CallerType.LifeCycle) {
            // On the replay path, cached info goes to the callback. When nothing has been stored,
            // the callback is not called at all.
            if (hasSentRequest()) {
                SimpleTracer.trace(TAG, "MovementInfo Request Has Been Requested", "");
                SignInMovementInfo movementInfo = getMovementInfo();
                if (movementInfo != null) {
                    SimpleTracer.trace(TAG, "MovementInfo Request Cache Call To Callback", "");
                    mCallback.onResult(movementInfo);
                } else {
                    SimpleTracer.trace(TAG, "Default MovementInfo Call To Callback", "");
                }
                return;
            }
            setSentRequest();
            sIsRequestMovement = true;
        }

        // Active callers skip the once-per-process check and only mark a request as in progress.
        if (mCaller == CallerType.Active) {
            sIsRequestMovement = true;
        }
    }

    private void checkMainThread() {
        Looper looper = Looper.myLooper();
        if (Looper.getMainLooper() != looper) {
            throw new RuntimeException("you must call in main thread");
        }
    }
}
