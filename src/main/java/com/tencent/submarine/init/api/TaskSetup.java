/*
 * Registers tasks through addTask; COUNTDOWN_TAB is one static latch shared by every implementer,
 * opened by a single countDown.
 */
package com.tencent.submarine.init.api;

import java.util.concurrent.CountDownLatch;

/**
 * 主要工作：
 *      1、注册任务； 2、涉及任务之间计划； 3、对外部初始化动作的同步；
 */
public interface TaskSetup {
    CountDownLatch COUNTDOWN_TAB = new CountDownLatch(1);

    void addTask();
}
