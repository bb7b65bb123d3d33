/*
 * Factory for select tasks configured by a TaskParams value instead of a named subclass. Both
 * methods return anonymous subclasses that start with an empty, mutable child list, so callers
 * fill them with addChildTask before execute(). The parallel variant reads its timeout, wait mode,
 * default value and executor from the params on each call. The serial variant takes only the
 * default value.
 */
package com.tencent.qqlive.qadsplash.task;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class QAdSelectTaskHelper {
    private static final String TAG = "QAdSelectTaskHelper_";

    public static <T, M> BaseQAdSerialSelectTask<T, M> constructSerialSelectTask(String tag, M model, @NonNull final TaskParams<T> params) {
        // The log tag stacks two prefixes: tag "Hot" ends up as
        // "QAdSelectTask_QAdSelectTaskHelper_Hot". A null tag gives
        // "QAdSelectTask_QAdSelectTaskHelper_null" rather than the base fallback.
        return new BaseQAdSerialSelectTask<T, M>(TAG + tag, model) {
            @Override
            protected ArrayList<IQAdSelectTask<T>> buildChildTasks() {
                return new ArrayList<>();
            }

            @Override
            protected T getDefaultValue() {
                return params.getDefaultValue();
            }
        };
    }

    public static <T, M> BaseQAdParallelSelectTask<T, M> constructParallelSelectTask(String tag, M model, @NonNull final TaskParams<T> params) {
        return new BaseQAdParallelSelectTask<T, M>(TAG + tag, model) {
            @Override
            protected ArrayList<IQAdSelectTask<T>> buildChildTasks() {
                return new ArrayList<>();
            }

            @Override
            protected long getSingleTaskTimeoutMS() {
                // Non-positive values fall back to the 5000 ms default: 0 or -1 gives 5000, while
                // 2000 is used as is.
                if (params.getSingleTaskTimeoutMs() <= 0) {
                    return super.getSingleTaskTimeoutMS();
                }
                return params.getSingleTaskTimeoutMs();
            }

            @Override
            protected boolean needWait() {
                // A Builder that never calls setNeedWait yields false. In that case children run
                // fire-and-forget and execute() returns the default value immediately.
                return params.isNeedWait();
            }

            @Override
            protected T getDefaultValue() {
                return params.getDefaultValue();
            }

            @Override
            protected void execIo(Runnable runnable) {
                // Lets the caller supply its own executor. Without one, the base class's
                // QAdThreadManager IO pool is used.
                if (params.getExecCallback() != null) {
                    params.getExecCallback().execIo(runnable);
                } else {
                    super.execIo(runnable);
                }
            }
        };
    }

    public interface IParallelTaskExecCallback {
        void execIo(Runnable runnable);
    }

    /**
     * Fields are assigned only by Builder.build() and exposed only through getters, so a built
     * instance does not change.
     */
    public static class TaskParams<T> {
        private long singleTaskTimeoutMs;
        private boolean needWait;
        private T defaultValue;
        private IParallelTaskExecCallback execCallback;

        public static class Builder<T> {
            private long singleTaskTimeoutMs;
            private boolean needWait;
            private T defaultValue;
            private IParallelTaskExecCallback execCallback;

            public Builder<T> setSingleTaskTimeoutMs(long singleTaskTimeoutMs) {
                this.singleTaskTimeoutMs = singleTaskTimeoutMs;
                return this;
            }

            public Builder<T> setNeedWait(boolean needWait) {
                this.needWait = needWait;
                return this;
            }

            public Builder<T> setDefaultValue(T defaultValue) {
                this.defaultValue = defaultValue;
                return this;
            }

            public Builder<T> setExecCallback(IParallelTaskExecCallback callback) {
                this.execCallback = callback;
                return this;
            }

            /**
             * Each build() copies the builder's current values into a new object, so one Builder
             * can produce several TaskParams.
             */
            public TaskParams<T> build() {
                TaskParams<T> params = new TaskParams<>();
                params.needWait = this.needWait;
                params.singleTaskTimeoutMs = this.singleTaskTimeoutMs;
                params.execCallback = this.execCallback;
                params.defaultValue = this.defaultValue;
                return params;
            }
        }

        public long getSingleTaskTimeoutMs() {
            return singleTaskTimeoutMs;
        }

        public boolean isNeedWait() {
            return needWait;
        }

        public T getDefaultValue() {
            return defaultValue;
        }

        public IParallelTaskExecCallback getExecCallback() {
            return execCallback;
        }
    }
}
