/*
 * Builds a download client from a fluent Builder. The Builder starts with a one-thread pool, a
 * running limit of one and the default listener, and its setters replace these only with non-null
 * or positive values. build() passes the Builder to the constructor. The constructor gives the
 * same executor, limit and idle callback to a new DefaultDownloadTaskDispatcher, so the dispatcher
 * and the client share one executor.
 */
package com.tencent.submarine.basic.download.v2.dl.client;

import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.download.v2.dl.task.DefaultDownloadTaskDispatcher;
import com.tencent.submarine.basic.download.v2.dl.task.DownloadListener;

import java.util.concurrent.ExecutorService;

public class DownloadClient {
    final DefaultDownloadTaskDispatcher mDispatcher;
    final ExecutorService mExecutorService;
    final DownloadListener mDownloadListener;
    final Runnable mIdleCallback;

    DownloadClient(Builder builder) {
        // The dispatcher gets the Builder's values at this moment, so reassigning a Builder field
        // after build() does not reach this client.
        mDispatcher = new DefaultDownloadTaskDispatcher(builder.executorService,  builder.maxDownloadingTask,
                builder.idleCallback);
        mExecutorService = builder.executorService;
        mDownloadListener = builder.taskListener;
        mIdleCallback = builder.idleCallback;
    }


    public DefaultDownloadTaskDispatcher dispatcher() {
        return mDispatcher;
    }

    public DownloadListener downloadListener() {
        return mDownloadListener;
    }

    public static class Builder {
        private static final int DEFAULT_MAX_RUNNING_COUNT = 1;
        ExecutorService executorService;
        Runnable idleCallback;
        int maxDownloadingTask;
        DownloadListener taskListener;

        /**
         * The default pool is created as soon as the Builder is constructed, before executor() has
         * a chance to replace it.
         */
        public Builder() {
            executorService = SubmarineThreadManager.getInstance()
                    .newFixedThreadPool(DEFAULT_MAX_RUNNING_COUNT, "Download_Task");
            maxDownloadingTask = DEFAULT_MAX_RUNNING_COUNT;
            taskListener = DownloadListener.Default;
        }

        public DownloadClient build() {
            return new DownloadClient(this);
        }

        public Builder executor(ExecutorService executorService) {
            if (executorService != null) {
                this.executorService = executorService;
            }

            return this;
        }

        /**
         * Unlike the other setters, null is accepted here, and null is also the default because
         * the constructor never sets this field.
         */
        public Builder idleCallback(Runnable idleCallback) {
            this.idleCallback = idleCallback;

            return this;
        }

        public Builder listener(DownloadListener taskListener) {
            if (taskListener != null) {
                this.taskListener = taskListener;
            }

            return this;
        }

        /**
         * Zero or negative values are ignored, so the limit keeps its previous value, which is at
         * least 1.
         */
        public Builder maxTaskNum(int maxDownloadingTask) {
            if (maxDownloadingTask > 0) {
                this.maxDownloadingTask = maxDownloadingTask;
            }

            return this;
        }
    }


}
