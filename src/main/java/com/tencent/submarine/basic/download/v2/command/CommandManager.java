/*
 * Serial queue of download commands in which at most one command runs at a time. The running
 * command stays at the head of the pending list until it calls onCommandFinished; it is then
 * removed and the new head is started. All public methods are synchronized, and in the commands
 * shown execute only schedules io work, so the lock is held briefly.
 */
package com.tencent.submarine.basic.download.v2.command;

import com.tencent.submarine.basic.injector.struct.Singleton;

import java.util.LinkedList;

/**
 * 命令管理，依次执行下载命令
 */
public class CommandManager {
    /**
     * The running command stays in this list, at the front, until it finishes.
     */
    private LinkedList<DownloadApiCommand> mPendingCommands = new LinkedList<>();
    /**
     * Null when no command is running; otherwise it is the command that must call
     * onCommandFinished next.
     */
    private DownloadApiCommand mRunningCommand;

    private static Singleton<CommandManager> sInstance = new Singleton<CommandManager>() {
        @Override
        protected CommandManager create(Object... args) {
            return new CommandManager();
        }
    };

    public static CommandManager getInstance() {
        return sInstance.get();
    }

    /**
     * Called only from synchronized methods. If a command is running, this does nothing.
     */
    private void tryExecuteFirst() {
        // 如果有任务在运行
        if (mRunningCommand != null) {
            return;
        }
        // peekFirst leaves the command in the list; it is removed only in onCommandFinished.
        mRunningCommand = mPendingCommands.peekFirst();
        if (mRunningCommand != null) {
            mRunningCommand.execute();
        }
    }

    /**
     * 添加到队头
     */
    public synchronized void addToFirst(DownloadApiCommand command) {
        // If a command is running, the new one goes in front of it without starting. For example,
        // when ResumeCommand adds a PauseCommand the list becomes [Pause, Resume]; once Resume
        // finishes and is removed, Pause runs before any other pending command.
        mPendingCommands.offerFirst(command);
        // 重新执行
        tryExecuteFirst();
    }

    public synchronized void onCommandFinished(DownloadApiCommand command) {
        if (mRunningCommand == command) {
            mRunningCommand = null;
            // Removal is by object identity, so it works even when addToFirst has put another
            // command ahead of this one.
            mPendingCommands.remove(command);
            // 重新执行
            tryExecuteFirst();
        } else {
            // Finishing a command that is not the current one is treated as a broken queue state.
            throw new IllegalStateException("command state err");
        }
    }

    public synchronized void post(DownloadApiCommand command) {
        // New commands wait at the tail, behind everything already queued.
        mPendingCommands.offerLast(command);
        tryExecuteFirst();
    }
}
