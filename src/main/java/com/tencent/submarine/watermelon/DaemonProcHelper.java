/*
 * Tells whether the current process is one of the helper processes, judged by the end of its
 * process name.
 */
package com.tencent.submarine.watermelon;

import com.tencent.submarine.basic.basicapi.helper.ProcHelper;

/**
 * 定义守护进程名称
 */
public class DaemonProcHelper {
    public static final String ALIVE = ":alive";
    public static final String ASSIST = ":assist";
    /**
     * Compared with endsWith against the current process name, and any one match makes
     * isDaemonAssistProcess return true.
     */
    private static final String[] ASSIST_PROCESSES = new String[]{ALIVE, ASSIST, ":xg_vip_service"};


    public static boolean isDaemonAssistProcess() {
        String curProcName = ProcHelper.getProcName();
        for (String proc : ASSIST_PROCESSES) {
            if (curProcName.endsWith(proc)) {
                return true;
            }
        }
        return false;
    }


    public static boolean isXGVipServiceProcess() {
        return ProcHelper.isProcess(":xg_vip_service");
    }
}
