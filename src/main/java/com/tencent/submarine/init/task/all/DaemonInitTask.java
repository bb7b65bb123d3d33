/*
 * Decides per process whether to start the keep-alive daemon through WaterManager. The main
 * process reads the tab toggle and stores it in the default config under KEY_TOGGLE_DAEMON. The
 * daemon assist process reads that stored value back, so it sees false until the main process has
 * written it. Any other process keeps false and returns at once. Even with the toggle on, the
 * daemon starts only below Android P.
 */
package com.tencent.submarine.init.task.all;

import android.os.Build;
import android.util.Log;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.watermelon.DaemonProcHelper;
import com.tencent.submarine.watermelon.WaterManager;

public class DaemonInitTask extends InitTask {

    public static final String KEY_TOGGLE_DAEMON = "key_toggle_daemon";

    private static final String TAG = "DaemonInitTask";

    public DaemonInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    @Override
    public boolean execute() {
        boolean toggleOn = false;
        // Only the main process consults the tab toggle; persisting it lets processes that cannot
        // read the tab config reuse the decision.
        if (ProcHelper.isMainProc()) {
            toggleOn = TabManagerHelper.isToggleOn("toggle_push_service_keep_live");
            ConfigHelper.getInstance().getDefaultConfig().put(KEY_TOGGLE_DAEMON, toggleOn);
        } else if (DaemonProcHelper.isDaemonAssistProcess()) {
            toggleOn = ConfigHelper.getInstance().getDefaultConfig().getBool(KEY_TOGGLE_DAEMON, false);
        }
        Log.i(TAG, "execute toggleOn: " + toggleOn + ", process: " + ProcHelper.getProcName());
        // Returning true here still reports the task as done; a disabled toggle is not a failure.
        if (!toggleOn) {
            return true;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Build.VERSION_CODES.P is API 28, so e.g. SDK 27 initializes the daemon while SDK 28 or
        // above only logs the version.
        if (sdkInt < Build.VERSION_CODES.P) {
            //守护进程只在api 28以下启用
            WaterManager.getInstance().init(Config.getContext(), 3);
        } else {
            Log.i(TAG, "execute sdkVersion: " + sdkInt);
        }
        return true;
    }

}
