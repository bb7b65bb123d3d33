/*
 * Template for a select task: execute() runs beforeExecute(), then the subclass's executing(),
 * then afterExecute() with that result. It logs the result and the elapsed time around the work.
 */
package com.tencent.qqlive.qadsplash.task;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 任务抽象
 * 执行时会选择出一个有效的可投放对象
 * 但是具体对于这个返回对象会怎么操作，操作对象有哪些，则需要看具体的实现处理
 * @param <T> 内容类说明：返回结果里的内容类型
 * @param <M> model类说明：参数
 */
public abstract class BaseQAdSelectTask<T, M> implements IQAdSelectTask<T> {
    private static final String BASE_TAG = "BaseQAdSelectTask";
    private static final String COMMON_TAG = "QAdSelectTask_";

    protected final String TAG;

    @NonNull
    protected final M mModel;

    public BaseQAdSelectTask(String tag, @NonNull M model) {
        TAG = generateTag(tag);
        mModel = model;
    }

    /**
     * Every tag gets the QAdSelectTask_ prefix, so "Hot" becomes "QAdSelectTask_Hot". A null or
     * empty tag falls back to "QAdSelectTask_BaseQAdSelectTask".
     */
    private String generateTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return COMMON_TAG + BASE_TAG;
        }

        return COMMON_TAG + tag;
    }

    protected void beforeExecute() {
    }

    protected void afterExecute(@NonNull QAdSelectResult<T> result) {
    }

    @NonNull
    protected abstract QAdSelectResult<T> executing();

    @NonNull
    public QAdSelectResult<T> execute() {
        QAdLog.i(TAG, "beforeExecute");
        beforeExecute();

        // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();
        QAdSelectResult<T> result = executing();
        long endTime = SystemClock.elapsedRealtime();

        QAdLog.i(TAG, "afterExecute, result:" + result + ", costTime:" + (endTime - startTime));
        afterExecute(result);

        return result;
    }
}
