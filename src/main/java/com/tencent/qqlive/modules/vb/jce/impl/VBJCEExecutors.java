/*
 * Runs tasks on the executor set through setExecutorsImpl; calling execute before that throws
 * NullPointerException.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 给外部框架注入执行IO线程的方法
 *
 */
class VBJCEExecutors {
    private static IVBJCEExecutors sExecutorsImpl;

    public static void execute(Runnable r) {
        sExecutorsImpl.execute(r);
    }

    /**
     * 具体Executors的注入
     */
    static void setExecutorsImpl(IVBJCEExecutors executors) {
        sExecutorsImpl = executors;
    }
}
