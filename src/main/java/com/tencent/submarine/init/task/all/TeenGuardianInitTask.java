/*
 * Initialises the teen guardian manager with the application context during the AppCreate stage,
 * on the main looper and in the main process only.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.teenguardian.TeenGuardianManager;

/**
 * 青少年模式任务初始化
 */
public class TeenGuardianInitTask extends InitTask {

    public static final String TAG = "TeenGuardianInitTask";

    public TeenGuardianInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        QQLiveLog.i(TAG, "execute start");
        // Runs after the start log line, so an exception thrown from init still leaves that entry
        // in the log.
        TeenGuardianManager.getInstance().init(BasicApplication.getAppContext());
        return true;
    }
}
