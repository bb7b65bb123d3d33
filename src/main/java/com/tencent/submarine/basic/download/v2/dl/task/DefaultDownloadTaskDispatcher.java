/*
 * Schedules download tasks on an executor, running at most mMaxRunning at once and keeping the
 * rest in FIFO order. enqueue and cancel change the waiting queue and the running map under this
 * object's lock. Each task runs on the executor, calls the listener as it goes, and finally calls
 * onTaskEnd, which frees its slot, promotes waiting tasks and runs the idle callback when nothing
 * is left. Cancelling only sets a flag; the running download notices it between reads and stops
 * without reporting finish or failure.
 */
package com.tencent.submarine.basic.download.v2.dl.task;

import com.tencent.submarine.basic.basicapi.utils.MD5Utils;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Runs download tasks on the executor, at most maxRunning at once; the rest wait in order. Each
 * task fetches its URL into its file over HTTP, going on from the bytes already in the file. The
 * idle callback runs when the last task ends and none waits.
 */
public class DefaultDownloadTaskDispatcher {
    /**
     * Progress callbacks are throttled to at most one per 500 ms of wall-clock time.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final ExecutorService mExecutor;
    private final int mMaxRunning;
    private final Runnable mIdleCallback;
    private final ArrayDeque<Task> mWaiting = new ArrayDeque<>();
    /**
     * Keyed by record key, so at most one task per key is counted as running. A cancelled task
     * stays here until its thread ends.
     */
    private final Map<String, Task> mRunning = new HashMap<>();

    public DefaultDownloadTaskDispatcher(ExecutorService executor, int maxRunning, Runnable idleCallback) {
        mExecutor = executor;
        mMaxRunning = maxRunning;
        mIdleCallback = idleCallback;
    }

    /** Queues the record's download, unless one of its key is queued or running. */
    public synchronized void enqueue(DownloadV2Record record, DownloadListener listener) {
        Task running = mRunning.get(record.key);
        // A running task that has been cancelled does not block a new enqueue. The new task waits,
        // and promote skips it until the old task's thread ends.
        if ((running != null && !running.mCancelled) || findWaiting(record.key) != null) {
            return;
        }
        mWaiting.add(new Task(record, listener));
        promote();
    }

    /** Stops the key's download (the file keeps what it has); false when none was queued or running. */
    public synchronized boolean cancel(String key) {
        Task task = findWaiting(key);
        if (task != null) {
            mWaiting.remove(task);
        } else {
            task = mRunning.get(key);
        }
        // Returns false for an unknown key and for a second cancel of the same running task.
        if (task == null || task.mCancelled) {
            return false;
        }
        task.mCancelled = true;
        promote();
        return true;
    }

    private Task findWaiting(String key) {
        for (Iterator<Task> it = mWaiting.iterator(); it.hasNext(); ) {
            Task task = it.next();
            if (task.mRecord.key.equals(key)) {
                return task;
            }
        }
        return null;
    }

    private void promote() {
        // Walks the queue in order until every slot is taken. Slots of cancelled tasks stay taken
        // until their onTaskEnd.
        for (Iterator<Task> it = mWaiting.iterator(); it.hasNext() && mRunning.size() < mMaxRunning; ) {
            Task task = it.next();
            // Skipping the task instead of stopping the loop lets later keys start while an old
            // cancelled task of this key finishes.
            if (mRunning.containsKey(task.mRecord.key)) {
                continue;
            }
            it.remove();
            mRunning.put(task.mRecord.key, task);
            mExecutor.execute(task);
        }
    }

    private void onTaskEnd(Task task) {
        boolean idle;
        synchronized (this) {
            // Removes the entry only if it is still this task, so an entry under the same key that
            // belongs to another task is left alone.
            if (mRunning.get(task.mRecord.key) == task) {
                mRunning.remove(task.mRecord.key);
            }
            promote();
            idle = mRunning.isEmpty() && mWaiting.isEmpty();
        }
        // The idle check is made under the lock, but the callback runs after the lock is released.
        if (idle && mIdleCallback != null) {
            mIdleCallback.run();
        }
    }

    private final class Task implements Runnable {
        final DownloadV2Record mRecord;
        final DownloadListener mListener;
        volatile boolean mCancelled;

        Task(DownloadV2Record record, DownloadListener listener) {
            mRecord = record;
            mListener = listener;
        }

        @Override
        public void run() {
            // The finally block makes onTaskEnd run even when the task was cancelled before
            // starting or a listener throws, so the slot is always freed.
            try {
                if (!mCancelled) {
                    mListener.onStart(mRecord);
                    DownloadErrorCode code = fetch();
                    // A cancelled download reports neither finish nor failure, whatever fetch
                    // returned.
                    if (mCancelled) {
                        return;
                    }
                    if (code == DownloadErrorCode.SUCCESS) {
                        mListener.onFinish(mRecord);
                    } else {
                        mListener.onFail(mRecord, code);
                    }
                }
            } finally {
                onTaskEnd(this);
            }
        }

        private DownloadErrorCode fetch() {
            DownloadParams params = mRecord.downloadParams;
            File file = new File(params.filePath());
            // The number of bytes already on disk, which is 0 when the file does not exist. This
            // is where a resumed download continues from.
            long have = file.length();
            HttpURLConnection connection = null;
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    return DownloadErrorCode.IO_ERROR;
                }
                connection = (HttpURLConnection) new URL(params.downloadUrl()).openConnection();
                for (Map.Entry<String, String> header : params.httpHeader().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int status = connection.getResponseCode();
                // Any status of 400 or above fails the task with HTTP_ERROR; redirects and other
                // 2xx/3xx statuses go on to read the body.
                if (status >= 400) {
                    SimpleTracer.trace("Download_Task", "", "http " + status + " " + params.downloadUrl());
                    return DownloadErrorCode.HTTP_ERROR;
                }
                // Only a 206 appends. Any other status rewrites the file from 0. For example, with
                // 1000 bytes on disk, a 206 carrying 500 bytes gives a total of 1500, while a 200
                // carrying 1500 bytes truncates the file and also gives 1500.
                boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                long done = append ? have : 0;
                // -1 means the length is unknown; the total is then set only from the bytes
                // counted at the end.
                long length = connection.getContentLengthLong();
                if (length >= 0) {
                    params.setTotalFileSize(done + length);
                }
                try (InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    long lastReport = 0;
                    int read;
                    while (!mCancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        params.setDownloadedFileSize(done);
                        long now = System.currentTimeMillis();
                        // lastReport starts at 0, so the first chunk always reports progress.
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            mListener.onProgress(mRecord);
                        }
                    }
                }
                // Returns SUCCESS on cancel, but run ignores the code when the task is cancelled.
                if (mCancelled) {
                    return DownloadErrorCode.SUCCESS;
                }
                params.setTotalFileSize(done);
                // An empty expected MD5 skips the check. On a mismatch the file is deleted, so the
                // next attempt starts from 0.
                if (!params.fileMD5().isEmpty() && !params.fileMD5().equalsIgnoreCase(MD5Utils.getFileMD5String(file))) {
                    file.delete();
                    return DownloadErrorCode.MD5_NOT_MATCH;
                }
                return DownloadErrorCode.SUCCESS;
            } catch (IOException e) {
                SimpleTracer.trace("Download_Task", "", "fetch failed " + params.downloadUrl(), e);
                return DownloadErrorCode.IO_ERROR;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
