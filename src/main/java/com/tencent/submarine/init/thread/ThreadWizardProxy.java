/*
 * Sets up ThreadWizard from two flags and an optional JSON map of integer stack settings. When
 * stack collection is on, it schedules a recurring report of thread stack usage on
 * SubmarineThreadManager's handler thread: first after four minutes, then every eight. No report
 * is scheduled on Android 9 or 10 or on API levels above S. Each report splits threads by total
 * stack size at a fixed threshold, ranks each group by used stack, and puts the top entries, the
 * process virtual size and the cut flag into the event map. The built config is kept in a static
 * field that each report reads. A separate helper works out once whether the process is 64-bit and
 * caches the result.
 */
package com.tencent.submarine.init.thread;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.thread.ThreadStackInfo;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.thread.ThreadWizard;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.thread.ThreadWizardConfig;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadWizardProxy {

    private static final String TAG = "ThreadWizardProxy";
    private static Boolean processIs64Bit;
    private static ThreadWizardConfig wizardConfig;
    /**
     * Threshold in KB: a stack strictly smaller goes in the default group, anything else in the
     * custom group; for example, a 1150 KB stack counts as custom.
     */
    private static final int STACK_DEFAULT_SIZE_KB = 1150;

    /**
     * 收集指定进程的线程栈信息并写入上报map
     */
    static void fillThreadStackForMap(int currentPid, @NonNull Map<String, Object> eventMap) {
        List<ThreadStackInfo> allThreadStack = ThreadWizard.INSTANCE.getThreadStackInfos(currentPid);
        // 分为使用自定义栈大小的线程以及使用默认栈大小的线程
        List<ThreadStackInfo> customStacks = new LinkedList<>();
        List<ThreadStackInfo> defaultStacks = new LinkedList<>();
        for (ThreadStackInfo threadInfo : allThreadStack) {
            if (threadInfo.totalStackKB < STACK_DEFAULT_SIZE_KB) {
                defaultStacks.add(threadInfo);
            } else {
                customStacks.add(threadInfo);
            }
        }
        // 按已使用栈大小降序排序
        allThreadStack.clear();
        // The comparators put o2 before o1, so the largest used stack comes first in both lists.
        Collections.sort(defaultStacks, (o1, o2) -> Integer.compare(o2.usedStackKB, o1.usedStackKB));
        Collections.sort(customStacks, (o1, o2) -> Integer.compare(o2.usedStackKB, o1.usedStackKB));
        // put 到上报map中
        putTopN(defaultStacks, "defaultStackTop", 5, eventMap);
        putTopN(customStacks, "customStackTop", 3, eventMap);
    }

    public static long getVmSizeMB(int pid) {
        long ret = -1L;
        // Index 22 is the vsize field of /proc/pid/stat, in bytes; dividing by 1024 twice gives
        // whole MB, rounded down. The method returns -1 if the line has 22 or fewer fields or if
        // reading or parsing fails.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"), 1024)) {
            String[] items = reader.readLine().split(" ");
            if (items.length > 22) {
                ret = Long.parseLong(items[22]) / 1024L / 1024L;
            }
        } catch (IOException | NumberFormatException e) {
            QQLiveLog.e(TAG, e);
        }
        return ret;
    }

    public static void initAndStart(boolean stackCollect, boolean stackCut, JSONObject jsonObject) {
        ThreadWizardConfig.Builder builder = new ThreadWizardConfig.Builder()
                .enableStackCut(stackCut).enableStackCollect(stackCollect);
        // The stack map is applied only when cutting is on and the JSON gives at least one integer
        // entry.
        if (stackCut && jsonObject != null) {
            Map<String, Integer> map = jsonConfigToMap(jsonObject);
            if (!map.isEmpty()) {
                builder.setStackConfig(map);
            }
        }
        wizardConfig = builder.build();
        // The config is stored and applied before the report is scheduled, because every report
        // run reads wizardConfig.
        ThreadWizard.INSTANCE.initWizard(wizardConfig);

        // 开启线程栈采集时启动定时上报
        if (stackCollect) {
            startStackReport();
        }
    }

    private static boolean is64BitV21(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<ClassLoader> classLoaderClass = ClassLoader.class;
            // Calls ClassLoader.findLibrary through reflection for "art" and treats a returned
            // path that contains lib64 as 64-bit; a null result or any exception gives false.
            Method findLibraryMethod = classLoaderClass.getDeclaredMethod("findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            Object result = findLibraryMethod.invoke(classLoader, "art");
            if (result != null) {
                return ((String)result).contains("lib64");
            }
        } catch (Exception e) {
            QQLiveLog.e(TAG, e);
        }
        return false;
    }

    public static boolean isProcess64Bit(Context context) {
        // The answer is computed once and cached in a static field, so the context matters only on
        // the first call, and only on API 21 and 22.
        if (processIs64Bit == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                processIs64Bit = Process.is64Bit();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                processIs64Bit = is64BitV21(context);
            } else {
                processIs64Bit = false;
            }
        }
        return processIs64Bit;
    }

    @NonNull
    static Map<String, Integer> jsonConfigToMap(@NonNull JSONObject jsonObject) {
        Map<String, Integer> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                // getInt throws on the first value that is not an int. That ends the loop, and
                // only the entries added before it are kept; which ones depends on the key order.
                map.put(key, jsonObject.getInt(key));
            }
        } catch (JSONException e) {
            QQLiveLog.e(TAG, e);
        }
        return map;
    }

    static void putTopN(List<ThreadStackInfo> threadStackInfoList, String keyPrefix, int top, Map<String, Object> eventMap) {
        // ret is min(size, top); for example, 2 threads with top 5 gives 2 entries.
        int ret = threadStackInfoList.size() < top ? threadStackInfoList.size() : top;
        int currentIdx = 0;
        for (ThreadStackInfo threadInfo : threadStackInfoList) {
            eventMap.put(keyPrefix + currentIdx + "_key", threadInfo.threadKey);
            eventMap.put(keyPrefix + currentIdx + "_totalStackKB", (long)threadInfo.totalStackKB);
            eventMap.put(keyPrefix + currentIdx + "_usedStackKB", (long)threadInfo.usedStackKB);
            eventMap.put(keyPrefix + currentIdx + "_isExit", threadInfo.isExit);
            // Stops once ret entries are written; an empty list writes nothing.
            if (++currentIdx >= ret) {
                break;
            }
        }
    }

    static void startStackReport() {
        // Android 9、10 以及 12 以上的系统不上报
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            return;
        }

        if (wizardConfig == null) {
            return;
        }
        // Captured once, so reportDurationMS grows with each run: about 4 minutes, then 12, then
        // 20.
        final long startTimestamp = System.currentTimeMillis();
        SubmarineThreadManager.getInstance().postHandlerThreadDelayed(
                new Runnable() {
                    // The pid is fixed when the runnable is created and reused on every run.
                    private final int currentPid = Process.myPid();

                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>(256);
                        // 收集虚拟内存大小、栈使用信息
                        fillThreadStackForMap(currentPid, map);
                        map.put("vmSizeMB", getVmSizeMB(currentPid));
                        // wizardConfig is read on each run, so a later initAndStart changes what
                        // following reports show.
                        map.put("stackReduceEnable", wizardConfig.isEnableStackCut());
                        map.put("reportDurationMS", System.currentTimeMillis() - startTimestamp);
                        VideoReportUtils.reportEvent("ThreadStackRss", null, map);

                        // Reposts this same runnable, so reports repeat every eight minutes after
                        // the first one.
                        SubmarineThreadManager.getInstance().postHandlerThreadDelayed(this, 8 * 60 * 1000L);
                    }
                },
                4 * 60 * 1000L
        );
    }

    /**
     * Returns null until initAndStart has run.
     */
    static ThreadWizardConfig getWizardConfig() {
        return wizardConfig;
    }
}
