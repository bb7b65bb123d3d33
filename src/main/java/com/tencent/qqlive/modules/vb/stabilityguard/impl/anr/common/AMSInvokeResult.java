/*
 * Substitute outcome for an intercepted call: a value to return, or an exception to throw when
 * set.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

public class AMSInvokeResult {
    public Object returnValue;
    public Throwable exception;
}
