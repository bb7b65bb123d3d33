/*
 * Sets up login handling in the main, services and mini-game processes on the main looper during
 * AttachBase, then runs account module init inline. Registers a condition for the login-overdue
 * dialog, runs the process-specific login module init, then initializes the account module.
 */
package com.tencent.submarine.init.task.all;

import android.app.Activity;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.business.loginimpl.init.LoginImplModule;
import com.tencent.submarine.business.loginimpl.ui.LoginOverdueDialogUtils;
import com.tencent.submarine.init.strategy.ProcessStrategyImpl;
import com.tencent.submarine.ui.activity.HomeActivity;

public class LoginImplModuleIniTask extends InitTask {

    public LoginImplModuleIniTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.MAIN,
                ProcessStrategyImpl.SERVICES, ProcessStrategyImpl.MINI_GAME);
    }

    @Override
    public boolean execute() {
        // 注册显示登录失效弹窗条件
        LoginOverdueDialogUtils.setCondition((Activity currentActivity) -> {
            if (currentActivity instanceof HomeActivity) {
                return !((HomeActivity) currentActivity).isWelcomePageClosed();
            }
            return false;
        });
        // The main process gets the main-process init; the services and mini-game processes
        // matched by the constructor get the service init when ProcHelper reports them as such.
        if (ProcHelper.isMainProc()) {
            LoginImplModule.initInMainProc();
        } else if (ProcHelper.isServiceProcess() || ProcHelper.isMiniProcess()) {
            LoginImplModule.initInServiceProc();
        }
        // Account init runs directly here instead of being scheduled, so it always follows login
        // module init in these processes.
        new AccountModuleInitTask().execute();
        return true;
    }

}
