/*
 * Initializes the account module, telling it whether this is the main process;
 * LoginImplModuleIniTask also runs this task directly after its own setup.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.business.account.AccountModule;

public class AccountModuleInitTask extends InitTask {

    @Override
    public boolean execute() {
        AccountModule.init(ProcHelper.isMainProc());
        return true;
    }

}
