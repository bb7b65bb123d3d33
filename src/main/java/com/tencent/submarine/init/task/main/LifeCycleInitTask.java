package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import android.app.Application;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;

/**
 * Starts keeping the activity stack and the app's foreground state, before any activity.
 */
public class LifeCycleInitTask extends InitTask {

    public LifeCycleInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Runs in attachBaseContext, before getApplicationContext() is set: Config holds the application.
        LifeCycleModule.init((Application) Config.getContext());
        return true;
    }
}
