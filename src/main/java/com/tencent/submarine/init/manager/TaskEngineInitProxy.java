/*
 * Wraps AppLaunchInitTaskEngine so that each task stage is registered at most once per proxy,
 * using one AtomicBoolean per stage. It also decides whether stages are added on the calling
 * thread or on LaunchThreadPool. Construction runs a fixed set of priority tasks synchronously
 * and, in async mode, queues the attach-base stage on the pool. addTask adds the attach-base
 * stage, and the authorized stage when the user has consented, on the caller's thread; create,
 * created, first-activity and idle follow either inline or in one pool job. Lifecycle callbacks
 * call the same guarded methods, so a stage that is already added becomes a no-op.
 */
package com.tencent.submarine.init.manager;

import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.init.api.TaskEngineSetup;
import com.tencent.submarine.init.task.all.HighPriorityTask;
import com.tencent.submarine.init.task.all.LoggerInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.SimpleTracerInitTask;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.init.task.main.PMonitorTask;
import com.tencent.submarine.init.thread.LaunchThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 正常模式下，任务的引擎管理类
 */
class TaskEngineInitProxy implements TaskEngineSetup {
	private static final Singleton<TaskEngineInitProxy> INSTANCE = new Singleton<TaskEngineInitProxy>() {
		@Override
		protected TaskEngineInitProxy create(Object... params) {
			return new TaskEngineInitProxy();
		}
	};

	public static TaskEngineInitProxy getInstance() {
		return INSTANCE.get();
	}

	/**
	 * One flag per stage: compareAndSet(false, true) lets exactly one caller, on any thread,
	 * through to the engine.
	 */
	private final AtomicBoolean hasAddBaseContextTask = new AtomicBoolean(false);
	private final AtomicBoolean hasAddUserAuthorizedTask = new AtomicBoolean(false);
	private final AtomicBoolean hasAddCreateTask = new AtomicBoolean(false);
	private final AtomicBoolean hasAddCreatedTask = new AtomicBoolean(false);
	private final AtomicBoolean hasAddFirstActivityCreateTask = new AtomicBoolean(false);
	private final AtomicBoolean hasAddIdleTask = new AtomicBoolean(false);

	private final TaskEngineSetup taskEngineSetup;

	private TaskEngineInitProxy() {
		taskEngineSetup = new AppLaunchInitTaskEngine();
		// In async mode the attach-base stage is queued here and requested again by addTask;
		// whichever runs first wins the flag, and the other does nothing.
		if (enableAsyncAddTask()) {
			//如果是异步操作，属性初始化在异步线程执行
			LaunchThreadPool.execute(this::addAttachBaseTask);
		}
		// Runs synchronously on the constructing thread, after the engine is created and possibly
		// after the attach-base job has been queued.
		executePriorityTask();
	}

	@Override
	public boolean enableAsyncAddTask() {
		//使用框架配置
		return TimeConsumingOptConfigManager.getInstance().allowAddTaskAsync();
	}

	@Override
	public void onAppCreate() {
		addCreateTask();
		addCreatedTask();
	}

	@Override
	public void onFirstActivityCreate() {
		this.addFirstActivityCreateTask();
	}

	@Override
	public void onHomeIdle() {
		this.addIdleTask();
	}

	@Override
	public void onUserAuthorized() {
		this.addNeedUserAuthorizedTask();
	}

	@Override
	public void addAttachBaseTask() {
		if (hasAddBaseContextTask.compareAndSet(false, true)) {
			taskEngineSetup.addAttachBaseTask();
		}
	}

	@Override
	public void addCreateTask() {
		if (hasAddCreateTask.compareAndSet(false, true)) {
			taskEngineSetup.addCreateTask();
		}
	}

	@Override
	public void addCreatedTask() {
		if (hasAddCreatedTask.compareAndSet(false, true)) {
			taskEngineSetup.addCreatedTask();
		}
	}

	@Override
	public void addFirstActivityCreateTask() {
		if (hasAddFirstActivityCreateTask.compareAndSet(false, true)) {
			taskEngineSetup.addFirstActivityCreateTask();
		}
	}

	@Override
	public void addIdleTask() {
		if (hasAddIdleTask.compareAndSet(false, true)) {
			taskEngineSetup.addIdleTask();
		}
	}

	@Override
	public void addNeedUserAuthorizedTask() {
		// The check comes before the flag, so a call made before consent leaves the flag false,
		// and a later call after authorization can still add the stage.
		if (!PrivacyVersionHelper.isAuthorized()) {
			return;
		}
		if (hasAddUserAuthorizedTask.compareAndSet(false, true)) {
			taskEngineSetup.addNeedUserAuthorizedTask();
		}
	}

	public void addTask() {
		// The switch is read again on each call rather than reusing the value the constructor saw.
		if (enableAsyncAddTask()) {
			//使用线程异步添加
			asyncAddTask();
		} else {
			//在当前线程同步添加
			syncAddAllTask();
		}
	}

	private void syncAddAllTask() {
		addAttachBaseAndUserAuthorizedTask();
		//添加AppCreate中的处理逻辑
		addCreateTask();
		addCreatedTask();
		//添加Activity中的处理逻辑
		addFirstActivityCreateTask();

		//添加全面启动后的后台任务
		addIdleTask();
	}

	private void asyncAddTask() {
		addAttachBaseAndUserAuthorizedTask();

		// The four later stages run in order inside a single pool job, so they keep their relative
		// order while leaving the caller free.
		LaunchThreadPool.execute(() -> {
			//添加AppCreate中的处理逻辑
			addCreateTask();
			addCreatedTask();
			//添加Activity中的处理逻辑
			addFirstActivityCreateTask();

			//添加全面启动后的后台任务
			addIdleTask();
		});
	}

	private void addAttachBaseAndUserAuthorizedTask() {
		addAttachBaseTask();
		//隐私授权的任务
		addNeedUserAuthorizedTask();
	}

	//优先执行的任务
	private void executePriorityTask() {
		//初始化高优先级任务
		new HighPriorityTask().execute();
		//初始化Logger
		new LoggerInitTask().execute();
		new MMKVInitTask().execute();
		new ThreadInitTask().execute();
		new SimpleTracerInitTask().execute();
		new PMonitorTask().execute();
	}
}
