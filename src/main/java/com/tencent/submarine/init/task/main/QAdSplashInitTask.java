/*
 * Configures the splash ad template manager singleton with a SplashTemplateConfig at the AppCreate
 * stage, using the MainLooper strategy in the main process. A new config object is built on every
 * execute call, and the task always reports true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.qadsplash.template.QAdSplashTemplateManager;
import com.tencent.submarine.ui.SplashTemplateConfig;

public class QAdSplashInitTask extends InitTask {
    public QAdSplashInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // 开屏模板配置
        QAdSplashTemplateManager.getInstance().init(new SplashTemplateConfig());
        return true;
    }
}
