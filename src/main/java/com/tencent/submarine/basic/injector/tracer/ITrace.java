package com.tencent.submarine.basic.injector.tracer;

/**
 * Where SimpleTracer writes its lines.
 */
public interface ITrace {
    void logDebug(String message);

    void logRelease(String message);
}
