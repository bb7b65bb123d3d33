/*
 * Runs every child select task concurrently through execIo and folds their results into one, in
 * the order the children are listed rather than the order they finish. Children come from
 * buildChildTasks() during construction and can be appended with addChildTask before execute().
 * When needWait() is true, each child's runnable releases a one-count latch after storing its
 * result, and executing() waits on each latch in turn for up to getSingleTaskTimeoutMS().
 * Otherwise the children are only started, and the default NEXT result is returned at once.
 */
package com.tencent.qqlive.qadsplash.task;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 支持内部任务并行执行的任务抽象
 * 执行时会选择出一个有效的可投放对象
 * @param <T> 内容类说明：返回结果里的内容类型
 * @param <M> model类说明：参数
 */
public abstract class BaseQAdParallelSelectTask<T, M> extends BaseQAdSelectTask<T, M> {
    /**
     * Default wait per child. Each await starts only after the previous one returns, so with three
     * children that never finish the caller can block for about 15 s.
     */
    private static final long SINGLE_TASK_TIME_OUT_MS = 5 * 1000L;

    /**
     * Null when buildChildTasks() returns null. In that case addChildTask drops tasks silently and
     * executing() returns the default result.
     */
    private final ArrayList<IQAdSelectTask<T>> mChildTasks;

    public BaseQAdParallelSelectTask(String tag, @NonNull M model) {
        super(tag, model);
        mChildTasks = buildChildTasks();
    }

    /**
     * 创建子任务集合
     */
    protected abstract ArrayList<IQAdSelectTask<T>> buildChildTasks();

    /**
     * 添加一个子任务
     *
     * @param task 子任务说明
     */
    public void addChildTask(IQAdSelectTask<T> task) {
        if (mChildTasks != null) {
            mChildTasks.add(task);
        }
    }

    protected long getSingleTaskTimeoutMS() {
        return SINGLE_TASK_TIME_OUT_MS;
    }

    protected boolean needWait() {
        return true;
    }

    protected T getDefaultValue() {
        return null;
    }

    protected void execIo(Runnable runnable) {
        QAdThreadManager.INSTANCE.execIo(runnable);
    }

    @NonNull
    @Override
    public QAdSelectResult<T> executing() {
        if (SplashUtils.isEmpty(mChildTasks)) {
            return new QAdSelectResult<>(QAdSelectType.NEXT, getDefaultValue());
        }

        ArrayList<SelectRunnable<T>> selectRunnables = new ArrayList<>();
        for (IQAdSelectTask<T> task : mChildTasks) {
            if (needWait()) {
                SelectRunnable<T> runnable = new SelectRunnable<>(new CountDownLatch(1), task);
                selectRunnables.add(runnable);
                execIo(runnable);
            } else {
                execIo(new SelectRunnable<>(null, task));
            }
        }

        if (SplashUtils.isEmpty(selectRunnables)) {
            return new QAdSelectResult<>(QAdSelectType.NEXT, getDefaultValue());
        }

        QAdSelectResult<T> lastResult = new QAdSelectResult<>(QAdSelectType.NEXT, getDefaultValue());
        for (SelectRunnable<T> runnable : selectRunnables) {
            try {
                //noinspection ResultOfMethodCallIgnored
                runnable.mLatch.await(getSingleTaskTimeoutMS(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                QAdLog.e(TAG, e);
            }
            QAdSelectResult<T> taskResult = runnable.mSelectResult;

            if (taskResult == null) {
                continue;
            }

            //执行结果导致无法改变投放结果
            if (taskResult.getSelectType() == QAdSelectType.INTERRUPT) {
                // Stops folding the remaining children. The INTERRUPT is consumed here and
                // reported upward as NEXT by changing the child's own result object.
                taskResult.setSelectType(QAdSelectType.NEXT);
                return taskResult;
            }

            //执行结果直接导致所有任务终止
            if (taskResult.getSelectType() == QAdSelectType.END) {
                return taskResult;
            }

            //执行后可能会改变投放结果
            lastResult = taskResult;
        }

        return lastResult;
    }

    private static class SelectRunnable<T> implements Runnable {
        private final CountDownLatch mLatch;
        @NonNull
        private final IQAdSelectTask<T> mTask;
        private volatile QAdSelectResult<T> mSelectResult;

        private SelectRunnable(CountDownLatch latch,@NonNull IQAdSelectTask<T> task) {
            mLatch = latch;
            mTask = task;
        }

        @Override
        public void run() {
            // The result is written before countDown, so the waiter sees it once await returns. If
            // execute() throws, the latch is never released and the waiter sits out the full
            // timeout.
            mSelectResult = mTask.execute();
            if (mLatch != null) {
                mLatch.countDown();
            }
        }
    }
}
