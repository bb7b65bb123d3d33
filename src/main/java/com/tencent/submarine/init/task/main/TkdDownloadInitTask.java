/*
 * Initialises the Tkd downloader at the AttachBase stage on a sub thread in the main process. Its
 * config comes from a Builder with no options set. The context is taken from the injector Config
 * rather than from SubmarineApplication. execute always returns true.
 */
package com.tencent.submarine.init.task.main;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.tkd.downloader.TkdDownload;
import com.tencent.tkd.downloader.TkdDownloaderConfig;

public class TkdDownloadInitTask extends InitTask {
    public TkdDownloadInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        // 初始化下载器
        TkdDownloaderConfig.Builder builder = new TkdDownloaderConfig.Builder();
        TkdDownloaderConfig config = builder.build();
        TkdDownload.init(Config.getContext(), config);
        return true;
    }
}
