/*
 * Replacement of the stability guard's thread wizard (native part, not rebuilt): one thread's
 * stack record.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.thread;

public class ThreadStackInfo {
    public String threadKey;
    public int totalStackKB;
    public int usedStackKB;
    public boolean isExit;
}
