/*
 * Runs child select tasks one after another on the calling thread and folds their results with the
 * same rules as the parallel variant. The first child returning INTERRUPT or END stops the loop,
 * so later children never run. Otherwise the last child's result is returned.
 */
package com.tencent.qqlive.qadsplash.task;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadsplash.utils.SplashUtils;

import java.util.ArrayList;

/**
 * 支持内部任务串行执行的任务抽象
 * 执行时会选择出一个有效的可投放对象
 * @param <T> 内容类说明：返回结果里的内容类型
 * @param <M> model类说明：参数
 */
public abstract class BaseQAdSerialSelectTask<T, M> extends BaseQAdSelectTask<T, M> {
    /**
     * Built once during construction. If it is null, addChildTask does nothing and executing()
     * returns the default result.
     */
    private final ArrayList<IQAdSelectTask<T>> mChildTasks;

    public BaseQAdSerialSelectTask(String tag, @NonNull M model) {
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

    protected T getDefaultValue() {
        return null;
    }

    @NonNull
    @Override
    public QAdSelectResult<T> executing() {
        if (SplashUtils.isEmpty(mChildTasks)) {
            return new QAdSelectResult<>(QAdSelectType.NEXT, getDefaultValue());
        }

        QAdSelectResult<T> lastResult = new QAdSelectResult<>(QAdSelectType.NEXT, getDefaultValue());
        for (IQAdSelectTask<T> task : mChildTasks) {
            // Runs synchronously. An exception from a child propagates out of executing() and the
            // remaining children are skipped.
            QAdSelectResult<T> taskResult = task.execute();

            //执行结果导致无法改变投放结果
            if (taskResult.getSelectType() == QAdSelectType.INTERRUPT) {
                // Example: children returning NEXT, INTERRUPT, NEXT yield the second child's
                // result re-marked as NEXT, and the third child is never run.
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
}
