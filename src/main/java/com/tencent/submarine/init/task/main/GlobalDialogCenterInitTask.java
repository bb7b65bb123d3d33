/*
 * Initialises the global dialog center singleton at the AppCreated stage in the main process.
 * Unlike the sub-thread tasks, it requests the MainLooper thread strategy for this call. execute
 * has no failure branch and always returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;

public class GlobalDialogCenterInitTask extends InitTask {
    public GlobalDialogCenterInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // 初始化全局弹窗
        GlobalDialogCenter.getInstance().init();
        return true;
    }
}
