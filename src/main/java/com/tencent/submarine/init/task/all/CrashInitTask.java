/*
 * Starts crash reporting in every process on a worker thread during AttachBase, deciding from
 * privacy consent and a stored toggle whether ANR trace capture is enabled.
 */
package com.tencent.submarine.init.task.all;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.crash.CrashHelper;

public class CrashInitTask extends InitTask {

    public static final String KEY_TOGGLE_CATCH_ANR_TRACE_ROM = "key_toggle_catch_anr_trace_rom";
    public static final String KEY_CONFIG_CATCH_ANR_TRACE_ROM = "key_config_catch_anr_trace_rom";

    public CrashInitTask() {
        super(LoadType.AttachBase, ThreadStrategy.SubThread, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        // Reads the ANR-trace toggle from the default config; if the key was never written, it is
        // false and trace capture stays off.
        boolean toggleOn = ConfigHelper.getInstance().getDefaultConfig().getBool(KEY_TOGGLE_CATCH_ANR_TRACE_ROM, false);
        // The first argument is whether privacy terms are authorized; the second is true only when
        // the toggle is on and this is the main process, so other processes never capture ANR
        // traces.
        CrashHelper.init(
                PrivacyVersionHelper.isAuthorized(),
                toggleOn && ProcHelper.isMainProc()
        );
        return true;
    }

}
