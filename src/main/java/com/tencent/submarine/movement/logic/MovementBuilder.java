/*
 * Collects a caller type, movement type and result callback through chained setters, then build()
 * checks the callback and hands the whole builder to a presenter. The constructor presets
 * LifeCycle and Signin, so callers normally only need setCallback before build. The getters let
 * the presenter read back what was configured.
 */
package com.tencent.submarine.movement.logic;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.movement.logic.callback.SignInMovementResultCallback;
import com.tencent.submarine.movement.logic.presenter.SignInMovementPresenter;

public class MovementBuilder {

    private static final String TAG = "MovementBuilder";

    private CallerType mCallerType;

    private MovementType mMovementType;

    private SignInMovementResultCallback mCallback;

    public MovementBuilder() {
        mCallerType = CallerType.LifeCycle;
        mMovementType = MovementType.Signin;
    }

    public MovementBuilder setCallback(SignInMovementResultCallback callback) {
        // The null check only reports through SimpleTracer; if throwOrTrace returns normally, the
        // null is still assigned on the next line, and build() then rejects it.
        if (callback == null) {
            SimpleTracer.throwOrTrace(TAG, "Movement Callback must not Be Null", "");
        }
        mCallback = callback;
        return this;
    }

    public MovementBuilder setCallerType(CallerType callerType) {
        if (callerType == null) {
            SimpleTracer.throwOrTrace(TAG, "Movement Callback must not Be Null", "");
        }
        mCallerType = callerType;
        return this;
    }

    public MovementBuilder setMovementType(MovementType movementType) {
        if (movementType == null) {
            SimpleTracer.throwOrTrace(TAG, "Movement Callback must not Be Null", "");
        }
        mMovementType = movementType;
        return this;
    }

    public SignInMovementResultCallback getCallback() {
        return mCallback;
    }

    public CallerType getCallerType() {
        return mCallerType;
    }

    public MovementType getMovementType() {
        return mMovementType;
    }

    /**
     * The callback is the one value build() enforces with a hard exception. Only Signin starts
     * work: a SignInMovementPresenter is built from this builder and started, and any other
     * movement type does nothing.
     */
    public void build() {
        if (mCallback == null) {
            throw new RuntimeException("Callback must not be null");
        }

        if (mMovementType == MovementType.Signin) {
            new SignInMovementPresenter(this).start();
        }
    }
}
