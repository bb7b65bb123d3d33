/*
 * Serves as the entry point for launch initialization through one instance held in a Singleton.
 * initLaunchManager has to run first: it initializes the LaunchManager framework, installs the
 * task monitor, and triggers the proxy's first round of task registration. The later report and
 * callback methods relay each lifecycle stage to TaskEngineInitProxy. The first onHomeIdle adds
 * the idle tasks, starts the LaunchManager and schedules a cost report.
 */
package com.tencent.submarine.init.manager;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.launchtask.LaunchManager;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.init.monitor.TaskExecuteMonitorImpl;
import com.tencent.submarine.rmonitor.launch.LaunchMonitor;

public class LaunchInitManager {
	private static final Singleton<LaunchInitManager> INSTANCE = new Singleton<LaunchInitManager>() {
		@Override
		protected LaunchInitManager create(Object... params) {
			return new LaunchInitManager();
		}
	};

	/**
	 * Process-wide latch so the idle work runs once. It is read outside the lock for a quick
	 * return, then checked again under the class lock so that two racing callers cannot both pass.
	 */
	private static boolean sIsHomeIdleExe = false;

	private LaunchInitManager() {
	}

	public static LaunchInitManager getInstance() {
		return INSTANCE.get();
	}

	public void initLaunchManager(@NonNull Application context) {
		//初始化启动框架
		LaunchManager.getInstance().init(context, ProcHelper.isMainProc());
		LaunchManager.getInstance().setApplication(context);
		LaunchManager.getInstance().taskExecuteMonitor = new TaskExecuteMonitorImpl();
		TaskEngineInitProxy.getInstance().addTask();
	}

	public void reportAttachBase() {
		LaunchManager.getInstance().reportAttachBase();
	}

	public void reportAppCreate(boolean isColdStart) {
		// The proxy adds the create and created tasks before LaunchManager is told the app was
		// created.
		TaskEngineInitProxy.getInstance().onAppCreate();
		LaunchManager.getInstance().reportAppCreate(isColdStart);
	}

	public void reportFirstActivityCreate() {
		TaskEngineInitProxy.getInstance().onFirstActivityCreate();
	}

	public void onUserAuthorized() {
		TaskEngineInitProxy.getInstance().onUserAuthorized();
	}

	public void start() {
		LaunchManager.getInstance().start();
	}

	//检测各个阶段的用时
	private void executeMonitor () {
		LaunchMonitor.getInstance().setStrictMode();
		// Prints the per-task cost report 10000 ms (ten seconds) after the first idle.
		HandlerUtils.postDelayed(() -> LaunchMonitor.getInstance().printTaskExecuteCostTime(), 10000L);
	}

	public void onHomeIdle() {
		if (sIsHomeIdleExe) {
			return;
		}
		synchronized (LaunchInitManager.class) {
			if (sIsHomeIdleExe) {
				return;
			}
			sIsHomeIdleExe = true;
		}

		// Only the caller that set the latch reaches this point, and it runs outside the lock. If
		// the idle tasks were already added during initLaunchManager, the proxy's flag makes this
		// call add nothing, and only start and the monitor follow.
		TaskEngineInitProxy.getInstance().onHomeIdle();
		start();
		executeMonitor();
	}
}
