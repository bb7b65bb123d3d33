/*
 * Starts the bugly ANR monitor during launch when the remote toggle allows it. The task is
 * declared for the AppCreated stage on a sub thread in the main process. execute checks the
 * toggle, starts monitoring with the application context and logs it. It returns true whether or
 * not the toggle is on.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.feedback.anr.ANRReport;
import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

public class ANRReportStartTask extends InitTask {
    public ANRReportStartTask() {
        super(LoadType.AppCreated, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        if (TabManagerHelper.isToggleOn("toggle_bugly_anr_report_enable")){
            ANRReport.startANRMonitor(SubmarineApplication.getAppContext());
            QQLiveLog.i("InitTask", "onCreate init bugly ANR module");
        }
        return true;
    }
}
