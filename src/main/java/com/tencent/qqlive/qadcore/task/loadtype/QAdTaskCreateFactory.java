/*
 * Maps a load-type constant to a new strategy instance; only the DELETE strategy receives the
 * new-function switch.
 */
package com.tencent.qqlive.qadcore.task.loadtype;

import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadcore.task.QAdTaskManager;

/**
 * 任务执行的工厂类
 */
public class QAdTaskCreateFactory {

    /**
     * 根据任务执行的类型创建对应的类
     *
     * @param taskLoadType 任务类型
     * @return 决策类
     */
    public static IQAdTask createTask(@IQAdTaskManager.AdTaskLoadType int taskLoadType , boolean isNewFunctionOpen) {
        // No instance is cached, so every call allocates a new strategy.
        switch (taskLoadType) {
            case QAdTaskManager.AdTaskLoadType.IDLE:
                return new QAdIdleTask();
            case QAdTaskManager.AdTaskLoadType.SUB_THREAD:
                return new QAdSubThreadTask();
            case QAdTaskManager.AdTaskLoadType.DELETE:// 新功能开启时等价于空操作
                return new QAdDeleteTask(isNewFunctionOpen);
            case QAdTaskManager.AdTaskLoadType.NO_OUT_LAUNCH:
                return new QAdNoOutLaunchTask();
            case QAdTaskManager.AdTaskLoadType.DIRECT:
            // Unknown values fall through to direct execution, so for example type 7 behaves like
            // DIRECT instead of failing.
            default:
                return new QAdDirectExecuteTask();
        }
    }
}
