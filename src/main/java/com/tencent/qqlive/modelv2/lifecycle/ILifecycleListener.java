/*
 * Callback pair for a host's creation and destruction.
 */
package com.tencent.qqlive.modelv2.lifecycle;

public interface ILifecycleListener {


    /**
     * 创建的时候
     */
    void onCreate();

    /**
     * 销毁的时候
     */
    void onDestroy();
}
