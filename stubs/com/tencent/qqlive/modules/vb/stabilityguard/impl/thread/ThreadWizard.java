/*
 * Replacement of the stability guard's thread wizard (native stack cutting and measuring, not
 * rebuilt): keeps the settings and lists the process's threads by name from /proc; stack sizes
 * need the native part and stay 0.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.thread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum ThreadWizard {
    INSTANCE;

    private ThreadWizardConfig mConfig;

    public void initWizard(ThreadWizardConfig config) {
        mConfig = config;
    }

    public List<ThreadStackInfo> getThreadStackInfos(int pid) {
        List<ThreadStackInfo> result = new ArrayList<>();
        File[] tasks = new File("/proc/" + pid + "/task").listFiles();
        if (tasks == null) {
            return result;
        }
        for (File task : tasks) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(task, "comm")))) {
                ThreadStackInfo info = new ThreadStackInfo();
                info.threadKey = reader.readLine() + "_" + task.getName();
                result.add(info);
            } catch (IOException e) {
                // the thread has ended meanwhile
            }
        }
        return result;
    }
}
