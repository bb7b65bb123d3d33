/*
 * Builds a ResHubConfig from a fixed app id, a fixed app key and the debug flag from Config. It
 * hands that config with the application context to the ResHubInitialize singleton during
 * AppCreate, on the main looper in the main process, then logs that the hub started.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import com.tencent.reshubservice.ResHubAppInfo;
import com.tencent.reshubservice.ResHubConfig;
import com.tencent.reshubservice.ResHubInitialize;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Starts the resource hub.
 */
public class ResHubStartTask extends InitTask {

    public ResHubStartTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // The resource hub serves this app; its fetches go to the app's backend.
        ResHubAppInfo appInfo = new ResHubAppInfo();
        // The id and the key are constant strings, the same for debug and release builds.
        appInfo.setAppId("submarine");
        appInfo.setAppKey("submarine_android");
        ResHubConfig config = new ResHubConfig();
        config.setAppInfo(appInfo);
        // The hub's debug mode follows the app's own debug flag from Config.
        config.setDebug(Config.isDebug());
        // BasicApplication's context is available here because this task runs at AppCreate rather
        // than AttachBase.
        ResHubInitialize.INSTANCE.init(BasicApplication.getAppContext(), config);
        QQLiveLog.i("InitTask", getClass().getSimpleName() + ": resource hub started");
        return true;
    }
}
