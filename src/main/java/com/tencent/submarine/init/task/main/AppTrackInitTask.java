package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.apptrack.AppTrackHelper;
import com.tencent.submarine.application.SubmarineApplication;

/**
 * Starts install/launch attribution (AppTrackHelper) once the user has agreed to the privacy terms,
 * since the attribution reads the clipboard.
 */
public class AppTrackInitTask extends InitTask {

    public AppTrackInitTask() {
        super(LoadType.AppCreated, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        AppTrackHelper.init(SubmarineApplication.getAppContext());
        return true;
    }
}
