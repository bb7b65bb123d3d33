/*
 * Samples this process's CPU share together with its Java and kernel thread counts. The first
 * sample runs "top -n 1" to find which header column holds "CPU" and caches that index; later
 * samples run "top -n 1 | grep <pid>" (built in open()) through VBMonitorAssistant and read that
 * column. On Android O and later every row whose first field is the pid is summed; older versions
 * read the column from the whole output as one split token list. If the column lookup fails, the
 * sample reports 0 CPU and the lookup is retried next time.
 */
package com.tencent.qqlive.modules.vb.resourcemonitor.impl.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqlive.modules.vb.resourcemonitor.export.VBCpuCollectData;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.VBMonitorAssistant;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.VBMonitorEngine;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.capture.IVBDataCapture;
import com.tencent.qqlive.modules.vb.resourcemonitor.impl.config.VBMonitorConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class VBCPUMonitor extends VBBaseMonitor<VBCpuCollectData> {

    private final static String TRIM_PATTERN = "\\s+";

    /**
     * Pipeline command built from the pid in open(); it stays null until open() has run.
     */
    private String mCmd;
    /**
     * Column of the CPU figure in top's output; -1 means not found yet, and getCpuUsage() repeats
     * the lookup on each sample until it succeeds.
     */
    private int mCpuCmdIndex = -1;
    private String mProcessId;
    /**
     * Fixed per instance; chooses between the multi-row path and the single-list path.
     */
    private final boolean mIsHighVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    /**
     * Polling period in ms, returned by getTaskThreshold() and replaced by updateConfig().
     */
    private long mCpuCollectThreshold;

    public VBCPUMonitor(@NonNull IVBDataCapture<VBCpuCollectData> dataCapture) {
        this(dataCapture,
                VBMonitorEngine.getMonitorConfig().getCpuCollectThreshold());
    }

    public VBCPUMonitor(@NonNull IVBDataCapture<VBCpuCollectData> dataCapture,
                        long cpuCollectThreshold) {
        super(dataCapture);
        mCpuCollectThreshold = cpuCollectThreshold;
    }

    @WorkerThread
    private float getCpuForLowerVersion() {
        String[] processCpuInfo = null;
        float cpuUsage = 0.0f;
        VBMonitorAssistant.CommandResult cmdResult = null;
        try {
            cmdResult = VBMonitorAssistant.execCommand(mCmd);
            // The whole command output is trimmed and split on whitespace as one list, and the
            // cached column is read from it, so only the leading fields of that output are used.
            processCpuInfo = VBMonitorAssistant.trim(cmdResult.successMsg, ' ').split(TRIM_PATTERN);
            if (processCpuInfo == null) {
                return 0;
            }
            // An index past the end of the list leaves cpuUsage at 0 instead of throwing.
            if (mCpuCmdIndex < processCpuInfo.length && mCpuCmdIndex >= 0) {
                //输出样式为17826 system  -4   0   18%   S 2403940 198124  51 com.android.webview.chromium.WebViewChromiumAwService
                String cpuStr = VBMonitorAssistant.trim(processCpuInfo[mCpuCmdIndex], ' ');
                cpuUsage = handleCpuStr(cpuStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally recycles the command result on success and on exception alike.
            VBMonitorAssistant.recycle(cmdResult);
        }
        return cpuUsage;
    }

    /**
     * Runs top once and returns the index of the first whitespace-separated field containing "CPU"
     * in the first non-empty line that has one, or -1 if no line does or the command fails. For a
     * header "PID USER PR NI %CPU S ..." it returns 4, the column of "18%" in the sample row. The
     * reader is closed and the process destroyed on every exit.
     */
    private int getCpuIndex() {
        Process ps = null;
        BufferedReader in = null;
        try {
            ps = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(ps.getInputStream()));
            String str;
            int i;
            while ((str = in.readLine()) != null) {
                str = VBMonitorAssistant.trim(str, ' ');
                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                i = getCpuIndex(str);
                if (i != -1) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ps != null) {
                ps.destroy();
            }
        }
        return -1;
    }

    @WorkerThread
    private float getCpuUsage() {
        float process_used = 0;
        // The lookup is lazy and repeated while it fails, so a top without a CPU column costs one
        // extra top run per sample and reports 0 each time.
        if (mCpuCmdIndex == -1) {
            mCpuCmdIndex = getCpuIndex();
        }
        if (mCpuCmdIndex == -1) {
            return 0f;
        }
        if (mIsHighVersion) {
            process_used = getCpuUsageForHigherVersion();
        } else {
            process_used = getCpuForLowerVersion();
        }
        return process_used;

    }

    /**
     * Sums the CPU column over every row whose first column is the pid, divides each by the
     * core count, and caps the result at 100. For example, 160% on 8 cores gives 20.
     */
    @WorkerThread
    private float getCpuUsageForHigherVersion() {
        String[] processCpuInfo = null;
        float cpuUsage = 0;
        try {
            String topResult;
            VBMonitorAssistant.CommandResult cmdResult = VBMonitorAssistant.execCommand(mCmd);
            topResult = cmdResult.successMsg;
            // Empty output means no row matched the pid; the result is recycled before returning
            // 0.
            if (TextUtils.isEmpty(topResult)) {
                VBMonitorAssistant.recycle(cmdResult);
                return 0;
            }
            /*
             * 需要动态获取当前处理器个数作为除数计算才准确
             * */
            int processorNum = Runtime.getRuntime().availableProcessors();
            String[] rows = topResult.split("\n");
            for (String row : rows) {
                if (TextUtils.isEmpty(row)) {
                    continue;
                }
                row = VBMonitorAssistant.trim(row, ' ');  //方法可以去掉字符串首尾空格
                // contains() is only a cheap prefilter: the check below also needs the pid as the
                // first field, so a longer pid such as 17826 does not match 1782, and rows
                // mentioning grep are dropped.
                if (mProcessId != null && row.contains(mProcessId) && !row.contains("grep")) {
                    // \\s，表示任意空字符
                    processCpuInfo = row.split(TRIM_PATTERN);
                    //输出样式为17826 system  -4   0   18%   S 2403940 198124  51 com.android.webview.chromium.WebViewChromiumAwService
                    //按照多个空格切割，mCpuCmdIndex 所在列为cpu使用的占比
                    if (mProcessId.equals(processCpuInfo[0])
                            && mCpuCmdIndex < processCpuInfo.length && mCpuCmdIndex >= 0) {
                        String cpuStr = VBMonitorAssistant.trim(processCpuInfo[mCpuCmdIndex], ' ');
                        cpuUsage += handleCpuStr(cpuStr) / processorNum;
                    }
                }
            }
            VBMonitorAssistant.recycle(cmdResult);
            return Math.min(CPU_MAX_VALUE, cpuUsage);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Walks up to the root thread group and returns its activeCount(), an estimate of live Java
     * threads; it returns 0 when there is no group or on any exception.
     */
    private int getJavaThreadCount() {
        try {
            ThreadGroup group = Thread.currentThread().getThreadGroup();
            if (group == null) {
                return 0;
            }
            while (group.getParent() != null) {
                group = group.getParent();
            }
            return group.activeCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts entries under /proc/<pid>/task, one per kernel thread of this process, native ones
     * included; it returns 0 if that path is not a directory or cannot be listed.
     */
    private int getProcessThreadCount() {
        String path = "/proc/" + android.os.Process.myPid() + "/task/";
        File f = new File(path);
        if (!f.isDirectory()) {
            return 0;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return 0;
        }
        return files.length;
    }

    /**
     * Parses the text before the first '%', or the whole string if there is none: "18%" gives 18
     * and "3.5" gives 3.5, while null or empty gives 0. Malformed text is left to getFloatValue.
     */
    private float handleCpuStr(String cpuStr) {
        if (TextUtils.isEmpty(cpuStr)) {
            return 0f;
        }
        float cpuPer = 0.0f;
        //处理百分比
        if (cpuStr.contains("%")) {
            cpuPer = VBMonitorAssistant.getFloatValue(cpuStr.substring(0, cpuStr.indexOf("%")));
        } else {
            cpuPer = VBMonitorAssistant.getFloatValue(cpuStr);
        }
        return cpuPer;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected VBCpuCollectData getCollectData() {
        // Arguments run left to right, so the timestamp is taken before the top command and the
        // /proc listing.
        return VBCpuCollectData.obtain(System.currentTimeMillis(), getCpuUsage(),
                getJavaThreadCount(), getProcessThreadCount());
    }

    @Override
    protected long getTaskThreshold() {
        return mCpuCollectThreshold;
    }

    @Override
    public void open(@Nullable Context context) {
        // super.open() schedules the first sample with a delay; the pid and command are filled in
        // right after it.
        super.open(context);
        mProcessId = String.valueOf(android.os.Process.myPid());
        mCmd = "top -n 1 | grep " + mProcessId;
    }

    @Override
    public void updateConfig(@NonNull VBMonitorConfig monitorConfig) {
        super.updateConfig(monitorConfig);
        // The new period applies from the next reschedule; a run already scheduled keeps its old
        // delay.
        mCpuCollectThreshold = monitorConfig.getCpuCollectThreshold();
    }

    /**
     * The line must contain "CPU" at all; the first field containing it wins, so both "%CPU" and
     * "CPU%" headers match.
     */
    private int getCpuIndex(String str) {
        if (str == null || !str.contains("CPU")) {
            return -1;
        }
        String[] title = str.split(TRIM_PATTERN);
        if (title == null || title.length == 0) {
            return -1;
        }
        for (int i = 0; i < title.length; ++i) {
            if (title[i].contains("CPU")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getVBMonitorName() {
        return VBMonitorCons.CPU;
    }
}
