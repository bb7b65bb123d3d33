package com.tencent.vectorlayout.quickjs;

import android.os.Handler;
import android.os.Looper;

import com.tencent.vectorlayout.scripting.ScriptContext;
import com.tencent.vectorlayout.scripting.ScriptRuntime;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native QuickJS runtime: the served Rhino engine (interpreted mode) does the work
 * behind the same operator calls (see QuickJSInterface). Contexts are created on and posted to the
 * runtime's thread.
 */
public class QuickJS implements ScriptRuntime {
    static final int JS_EVAL_TYPE_GLOBAL = 0;
    static final int JS_EVAL_TYPE_MODULE = 1;
    static final int JS_EVAL_FLAG_COMPILE_ONLY = 1 << 5;

    private static final AtomicLong sContextPtrGen = new AtomicLong();

    private final QuickJSInterface mOperator = new QuickJSInterface();
    private final AtomicBoolean mReleased = new AtomicBoolean();
    private final Handler mHandler;

    private QuickJS(Looper looper) {
        mHandler = looper == null ? null : new Handler(looper);
    }

    public static QuickJS createRuntime() {
        return new QuickJS(Looper.myLooper());
    }

    /** A runtime whose posted work runs on the looper's thread. */
    public static QuickJS createRuntime(Looper looper) {
        return new QuickJS(looper);
    }

    @Override
    public ScriptContext createContext() {
        if (isReleased()) {
            throw new Error("Runtime released");
        }
        long contextPtr = sContextPtrGen.incrementAndGet();
        JSContext context = new JSContext(this, contextPtr);
        mOperator.createContext(context);
        return context;
    }

    void destroyContext(JSContext context) {
        mOperator.destroyContext(context.getContextPtr());
    }

    QuickJSInterface getJSOperator() {
        return mOperator;
    }

    /**
     * Runs on the runtime's thread: later when that thread has a looper, otherwise at once.
     */
    @Override
    public void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean isReleased() {
        return mReleased.get();
    }

    @Override
    public void release() {
        if (mReleased.compareAndSet(false, true)) {
            mOperator.releaseAll();
        }
    }
}
