package com.tencent.submarine.aoputil.thread;

import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an out-of-memory state: where it was caught, the process's thread count and its heap.
 */
public class ErrorReporter {
    public static void reportOOMInfo(String scene) {
        Runtime runtime = Runtime.getRuntime();
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        params.put("thread_count", Thread.activeCount());
        params.put("heap_used_kb", (runtime.totalMemory() - runtime.freeMemory()) / 1024);
        params.put("heap_max_kb", runtime.maxMemory() / 1024);
        VideoReportUtils.reportEvent("oom_info", params);
    }
}
