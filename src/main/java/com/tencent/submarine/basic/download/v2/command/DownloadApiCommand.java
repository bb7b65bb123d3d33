/*
 * Base of the queued download commands; it holds the database API that subclasses use. Since
 * CommandManager starts the next command only after onCommandFinished is called, every execute
 * must lead to onCommandFinished(this), or the queue stops.
 */
package com.tencent.submarine.basic.download.v2.command;

import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;

/**
 * 下载命令
 */
public abstract class DownloadApiCommand {
    protected DownloadDBApi mDBApi;
    public DownloadApiCommand(DownloadDBApi dbApi) {
        mDBApi = dbApi;
    }

    /**
     * 执行命令
     */
    public abstract void execute();
}
