package com.tencent.submarine.basic.injector.tracer;

/**
 * A trace writer with the tracer's own log tag; subclasses say where lines go.
 */
public abstract class DefaultTrace implements ITrace {
    public static final String TAG = "SimpleTracer";

    public String getTag() {
        return TAG;
    }
}
