/*
 * Runs one named unit of work with its data and tracks whether it finished once. `run` builds a
 * controller that holds a cancel flag for this run. It reports begin to the listener and then
 * calls the subclass's `onRun`. The subclass later ends the job with `notifyJobSuccess` or
 * `notifyJobFail`. The listener must be set before `run`, or the begin and done events are not
 * reported.
 */
package com.tencent.qqlive.qadsplash.dynamic.job;

import android.content.Context;

/**
 * 一个应用 job：带名字与数据，onRun 里做事，完成时调用 notifyJobSuccess / notifyJobFail。
 *
 * @param <T> 数据类型
 */
public abstract class Job<T> {
    private final String mName;
    private final T mData;
    private JobListener<Job<T>> mListener;
    private volatile boolean mDone;
    private volatile boolean mSuccess;
    private volatile JobError mError;

    public Job(String name, T data) {
        mName = name;
        mData = data;
    }

    public String getName() {
        return mName;
    }

    public T getData() {
        return mData;
    }

    public void setListener(JobListener<Job<T>> listener) {
        mListener = listener;
    }

    public abstract void onRun(JobController controller);

    /**
     * 在给定上下文里运行本 job。
     */
    public JobController run(final Context context) {
        // A one-element array lets the anonymous controller change a flag that the local scope
        // holds as final.
        final boolean[] cancelled = new boolean[1];
        JobController controller = new JobController() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isCancelled() {
                return cancelled[0];
            }
        };
        if (mListener != null) {
            mListener.onJobBegin(this);
        }
        // `onRun` may end the job right away or later on another thread; `run` returns without
        // waiting for it.
        onRun(controller);
        return controller;
    }

    protected void notifyJobSuccess(JobController controller) {
        finish(controller, true, null);
    }

    protected void notifyJobFail(JobController controller, JobError error) {
        finish(controller, false, error);
    }

    private void finish(JobController controller, boolean success, JobError error) {
        // Only the first finish counts; later success or fail calls are ignored. A finish sent
        // after the run's controller was cancelled is dropped, so `isDone` stays false and the
        // listener never hears `onJobDone`.
        if (mDone || (controller != null && controller.isCancelled())) {
            return;
        }
        mDone = true;
        mSuccess = success;
        mError = error;
        if (mListener != null) {
            mListener.onJobDone(this);
        }
    }

    public boolean isDone() {
        return mDone;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public JobError getError() {
        return mError;
    }
}
