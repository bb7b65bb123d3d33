/*
 * Finds the thread id of this process's RenderThread by reading each /proc task's stat line, then
 * passes it to a callback. The calling thread is raised to top priority and scans the task
 * directory repeatedly for up to five seconds. Task paths already found not to be RenderThread are
 * skipped on later passes. The callback runs on the calling thread and gets either the tid or, on
 * timeout or any thrown error, a Throwable through onError.
 */
package com.tencent.submarine.init.thread;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 通过读取proc查找RenderThread的tid
 */
class ProcTidFetcher {
    public interface IFetcher {
        void onFetch(int tid);

        void onError(Throwable t);
    }

    // 最大执行5秒
    private static final long MAX_FETCH_TIME = 5 * 1000L;
    // 缓存已检查过且不是RenderThread的线程目录
    private static final List<String> checkFile = new LinkedList<>();

    public static void getRenderThreadId(IFetcher fetcher) {
        try {
            // The calling thread keeps priority -20 after this method returns, whatever the
            // outcome.
            Process.setThreadPriority(-20);
            long startFetchTime = System.currentTimeMillis();
            while ((System.currentTimeMillis() - startFetchTime) < MAX_FETCH_TIME) {
                // The 1 ms pause between passes gives a RenderThread that does not exist yet time
                // to appear in a later pass.
                Thread.sleep(1L);
                File dir = new File("/proc/" + android.os.Process.myPid() + "/task/");
                if (!dir.isDirectory()) {
                    continue;
                }
                File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // The rejected-path list is static, so it persists across calls and each
                    // non-matching task is read at most once per process.
                    if (checkFile.contains(file.getPath())) { // 走一层判断减少对离散文件的读取
                        continue;
                    }
                    String threadString = "";
                    BufferedReader reader = null;
                    try {
                        // /proc/pid/task/tid/stat 文件包含了当前线程的调度信息，第一个值为当前线程的tid
                        reader = new BufferedReader(new FileReader(file.getPath() + "/stat"), 100);
                        // A stat line looks like "1234 (RenderThread) S ...", so splitting on
                        // spaces puts the tid at index 0 and the parenthesised name at index 1.
                        threadString = reader.readLine();
                    } catch (Throwable ignore) {
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                    }
                    // A failed read leaves the string empty; the path is not cached then, so it is
                    // tried again on the next pass.
                    if (threadString.isEmpty()) {
                        continue;
                    }
                    String[] threadTask = threadString.split(" ");
                    if (threadTask[1].equals("(RenderThread)")) {
                        fetcher.onFetch(Integer.parseInt(threadTask[0]));
                        return;
                    }
                    checkFile.add(file.getPath());
                }
            }
            // Reached only when the five-second loop ends without a match.
            fetcher.onError(new TimeoutException("too long to fetch RenderThread tid"));
        } catch (Throwable t) {
            fetcher.onError(t);
        }
    }
}
