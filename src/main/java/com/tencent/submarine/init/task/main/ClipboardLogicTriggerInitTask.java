/*
 * Arms the clipboard logic trigger on the FirstActivityCreate stage, running on a sub thread in
 * the main process. The switch value is read once and logged either way. Only when it is on is the
 * trigger initialised, using the keyword string fetched from the same tab configuration. execute
 * returns true in both cases.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.movement.clipboardlogic.ClipboardLogicTrigger;

public class ClipboardLogicTriggerInitTask extends InitTask {
    public ClipboardLogicTriggerInitTask() {
        super(LoadType.FirstActivityCreate, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        final boolean checkClipboard = TabManagerHelper.isToggleOn("switch_check_clipboard");
        QQLiveLog.i("InitTask", "SWITCH_CHECK_CLIPBOARD:" + checkClipboard);
        if (checkClipboard) {
            ClipboardLogicTrigger.init(TabManagerHelper.getConfigString("keyword_clipboard"));
        }
        return true;
    }
}
