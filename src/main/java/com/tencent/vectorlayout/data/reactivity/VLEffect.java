package com.tencent.vectorlayout.data.reactivity;

/**
 * A computation that is run once and again whenever what it read changes: queryValue computes,
 * applyValue stores the result.
 */
public class VLEffect {

    public interface Closure {
        void applyValue(Object valueToSet);

        Object queryValue();
    }

    private final Closure mClosure;
    private boolean mDisposed;

    VLEffect(Closure closure) {
        mClosure = closure;
    }

    public void run() {
        if (!mDisposed) {
            mClosure.applyValue(mClosure.queryValue());
        }
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public void dispose() {
        mDisposed = true;
    }
}
