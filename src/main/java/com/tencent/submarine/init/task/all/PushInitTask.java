/*
 * Sets up push handling at IdleLow on a worker thread, in the main process and the XG_VIP_SERVICE
 * process, but only once privacy consent is given. The main process does full registration, while
 * the other process only attaches push listeners.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.push.PushManager;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;

public class PushInitTask extends InitTask {
    private static final String TAG = "PushInitTask";

    public PushInitTask() {
        super(LoadType.IdleLow, ThreadStrategy.SubThread, ProcessStrategy.MAIN,
                ProcessStrategyImpl.XG_VIP_SERVICE);
    }

    @Override
    public boolean execute() {
        initPushRegister();
        return true;
    }

    /**
     * Does nothing when consent is missing or PushManager.getInstance returns null; the log line
     * is written only after one of the two branches has run, and it records which process took it.
     */
    protected void initPushRegister() {
        if (PrivacyVersionHelper.isAuthorized()) {
            PushManager pushManager = PushManager.getInstance();
            if (pushManager != null) {
                if (ProcHelper.isMainProc()) {
                    pushManager.register();
                } else {
                    pushManager.addPushListeners();
                }
                QQLiveLog.i(TAG, "initPushRegister: " + ProcHelper.getProcName());
            }
        }
    }
}
