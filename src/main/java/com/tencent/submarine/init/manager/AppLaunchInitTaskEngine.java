/*
 * Declares, stage by stage, which launch tasks the app registers with the LaunchManager singleton
 * during a normal start. Each add method builds fresh task objects and passes them one by one to
 * LaunchManager.getInstance().addTask in the order written, so that order is the registration
 * order. The class keeps no state of its own, so calling an add method twice registers a second
 * set of the same tasks. TaskEngineInitProxy builds one instance and calls these add methods
 * behind one-shot flags, deciding when each stage is added. The lifecycle callbacks here only hand
 * this instance to AsyncLaunchDelegate.
 */
package com.tencent.submarine.init.manager;

import com.tencent.qqlive.module.launchtask.LaunchManager;
import com.tencent.submarine.business.offlinedownload.VideoOfflineDownloadInitTask;
import com.tencent.submarine.crash.EnterAppUploadLogTask;
import com.tencent.submarine.init.api.TaskEngineSetup;
import com.tencent.submarine.init.task.all.BeaconInitTask;
import com.tencent.submarine.init.task.all.BrightnessManagerInitTask;
import com.tencent.submarine.init.task.all.BusinessConfigInitTask;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.all.CrashInitTask;
import com.tencent.submarine.init.task.all.DaemonInitTask;
import com.tencent.submarine.init.task.all.Device64BitReportTask;
import com.tencent.submarine.init.task.all.DomainManagerInitTask;
import com.tencent.submarine.init.task.all.FontInitTask;
import com.tencent.submarine.init.task.all.HandleWebViewDataDirectorySuffixTask;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;
import com.tencent.submarine.init.task.all.JCEServiceInitTask;
import com.tencent.submarine.init.task.all.LoginImplModuleIniTask;
import com.tencent.submarine.init.task.all.NetworkBasicInitTask;
import com.tencent.submarine.init.task.all.PBServiceInitTask;
import com.tencent.submarine.init.task.all.PlatformInfoInitTask;
import com.tencent.submarine.init.task.all.PushInitTask;
import com.tencent.submarine.init.task.all.QimeiInitTask;
import com.tencent.submarine.init.task.all.RFixConfigTask;
import com.tencent.submarine.init.task.all.RedLineReportInitTask;
import com.tencent.submarine.init.task.all.RemoteConfigInitTask;
import com.tencent.submarine.init.task.all.ShortcutsUpdateTask;
import com.tencent.submarine.init.task.all.TeenGuardianInitTask;
import com.tencent.submarine.init.task.all.TransportServiceInitTask;
import com.tencent.submarine.init.task.all.VideoReportInitTask;
import com.tencent.submarine.init.task.main.ActivityInjectInitTask;
import com.tencent.submarine.init.task.main.ANRReportStartTask;
import com.tencent.submarine.init.task.main.ClipboardLogicTriggerInitTask;
import com.tencent.submarine.init.task.main.GlobalDialogCenterInitTask;
import com.tencent.submarine.init.task.main.H5SyncInitTask;
import com.tencent.submarine.init.task.main.MiniGamePreloadTask;
import com.tencent.submarine.init.task.main.OmgModuleInitTask;
import com.tencent.submarine.init.task.main.QAPMInitTask;
import com.tencent.submarine.init.task.main.QAdSplashInitTask;
import com.tencent.submarine.init.task.main.QAdSplashPreloadTask;
import com.tencent.submarine.init.task.main.SplashChainVrReporterInitTask;
import com.tencent.submarine.init.task.main.TkdDownloadInitTask;
import com.tencent.submarine.init.task.main.AotOptTask;
import com.tencent.submarine.init.task.main.AppTrackInitTask;
import com.tencent.submarine.init.task.main.ApkMgrModuleInitTask;
import com.tencent.submarine.init.task.main.ApmServicePreInitTask;
import com.tencent.submarine.init.task.main.ApmServiceStartTask;
import com.tencent.submarine.init.task.main.AttachConfigInitTask;
import com.tencent.submarine.init.task.main.CarrierInitTask;
import com.tencent.submarine.init.task.main.CheckMainModuleInitTask;
import com.tencent.submarine.init.task.main.ChromeCrashFixTask;
import com.tencent.submarine.init.task.main.DeeplinkBackInitTask;
import com.tencent.submarine.init.task.main.DownloadModuleInitTask;
import com.tencent.submarine.init.task.main.DynamicInitTask;
import com.tencent.submarine.init.task.main.FontStartTask;
import com.tencent.submarine.init.task.main.H5InitTask;
import com.tencent.submarine.init.task.main.LeakCanaryInstallTask;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.init.task.main.LogBusinessInitTask;
import com.tencent.submarine.init.task.main.LogReporterInitTask;
import com.tencent.submarine.init.task.main.LottieServiceInitTask;
import com.tencent.submarine.init.task.main.LowDeviceOptimizedInitTask;
import com.tencent.submarine.init.task.main.MVVMInitTask;
import com.tencent.submarine.init.task.main.MemoryMonitorInitTask;
import com.tencent.submarine.init.task.main.MiniProgramInitTask;
import com.tencent.submarine.init.task.main.MobileNetworkStateInitTask;
import com.tencent.submarine.init.task.main.NetworkChangedRefreshTask;
import com.tencent.submarine.init.task.main.OnDemandTasksInitTask;
import com.tencent.submarine.init.task.main.PMonitorHelperTask;
import com.tencent.submarine.init.task.main.PlayerInitTask;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.task.main.RDefenseInitTask;
import com.tencent.submarine.init.task.main.ResHubStartTask;
import com.tencent.submarine.init.task.main.RouteInitTask;
import com.tencent.submarine.init.task.main.ShareModuleInitTask;
import com.tencent.submarine.init.task.main.StabilityGuardInitTask;
import com.tencent.submarine.init.task.main.StorageModuleInitTask;
import com.tencent.submarine.init.task.main.ToastInitTask;
import com.tencent.submarine.init.task.main.TuringDIDInitTask;
import com.tencent.submarine.init.task.main.VectorLayoutInitTask;
import com.tencent.submarine.init.task.main.WebAppManagerStartTask;

import launchsetup.AsyncLaunchDelegate;

/**
 * 正常模式下，任务的引擎管理类
 */
class AppLaunchInitTaskEngine implements TaskEngineSetup {
	/**
	 * Returns whatever AsyncLaunchDelegate decides for this engine. TaskEngineInitProxy does not
	 * read this method; it takes its own switch from TimeConsumingOptConfigManager.
	 */
	@Override
	public boolean enableAsyncAddTask() {
		//使用框架配置
		return AsyncLaunchDelegate.enableAsyncAddTask(this);
	}

	/**
	 * Registers nothing directly and hands the whole engine to AsyncLaunchDelegate. The proxy's
	 * own onAppCreate calls addCreateTask and addCreatedTask instead of this method.
	 */
	@Override
	public void onAppCreate() {
		AsyncLaunchDelegate.onAppCreate(this);
	}

	/**
	 * Same hand-off as onAppCreate, for the first activity; the proxy's version calls
	 * addFirstActivityCreateTask itself.
	 */
	@Override
	public void onFirstActivityCreate() {
		AsyncLaunchDelegate.onFirstActivityCreate(this);
	}

	/**
	 * Same hand-off for the home-idle moment; the proxy's version calls addIdleTask itself.
	 */
	@Override
	public void onHomeIdle() {
		AsyncLaunchDelegate.onHomeIdle(this);
	}

	/**
	 * Registers the attach-base stage as two batches: the 22 tasks of the main-looper helper
	 * first, then the 7 of the sub-thread helper. Both helpers use the same addTask call, so the
	 * split is only by method and picks no thread here.
	 */
	@Override
	public void addAttachBaseTask() {
		addAttachBaseMainLooperTask();
		addAttachBaseSubThreadTask();
	}

	/**
	 * Registers the create stage as 15 tasks from the main-looper helper followed by 2 from the
	 * sub-thread helper, with each helper keeping its own written order.
	 */
	@Override
	public void addCreateTask() {
		addCreateMainLooperTask();
		addCreateSubThreadTask();
	}

	/**
	 * Registers nine tasks for the stage after application creation, from LogBusinessInitTask to
	 * ANRReportStartTask. The proxy always calls this right after addCreateTask, so in
	 * registration order these come after the 17 create-stage tasks.
	 */
	@Override
	public void addCreatedTask() {
		LaunchManager.getInstance().addTask(new LogBusinessInitTask());
		LaunchManager.getInstance().addTask(new LogReporterInitTask());
		LaunchManager.getInstance().addTask(new ShareModuleInitTask());
		LaunchManager.getInstance().addTask(new DynamicInitTask());
		LaunchManager.getInstance().addTask(new AotOptTask());
		LaunchManager.getInstance().addTask(new CheckMainModuleInitTask());
		LaunchManager.getInstance().addTask(new GlobalDialogCenterInitTask());
		LaunchManager.getInstance().addTask(new MiniGamePreloadTask());
		LaunchManager.getInstance().addTask(new ANRReportStartTask());
	}

	/**
	 * Registers four tasks for the first activity's creation, starting with
	 * MobileNetworkStateInitTask and ending with ClipboardLogicTriggerInitTask.
	 */
	@Override
	public void addFirstActivityCreateTask() {
		LaunchManager.getInstance().addTask(new MobileNetworkStateInitTask());
		LaunchManager.getInstance().addTask(new DeeplinkBackInitTask());
		LaunchManager.getInstance().addTask(new ToastInitTask());
		LaunchManager.getInstance().addTask(new ClipboardLogicTriggerInitTask());
	}

	/**
	 * Registers ten tasks for the idle stage, from CarrierInitTask to WebAppManagerStartTask. The
	 * proxy guards this with its hasAddIdleTask flag, so reaching idle more than once still
	 * registers these only once through the proxy.
	 */
	@Override
	public void addIdleTask() {
		LaunchManager.getInstance().addTask(new CarrierInitTask());
		LaunchManager.getInstance().addTask(new Device64BitReportTask());
		LaunchManager.getInstance().addTask(new ShortcutsUpdateTask());
		LaunchManager.getInstance().addTask(new RedLineReportInitTask());
		LaunchManager.getInstance().addTask(new LeakCanaryInstallTask());
		LaunchManager.getInstance().addTask(new ChromeCrashFixTask());
		LaunchManager.getInstance().addTask(new MemoryMonitorInitTask());
		LaunchManager.getInstance().addTask(new VectorLayoutInitTask());
		LaunchManager.getInstance().addTask(new PushInitTask());
		LaunchManager.getInstance().addTask(new WebAppManagerStartTask());
	}

	/**
	 * Registers nine tasks that need the user's privacy authorization, from
	 * NetworkChangedRefreshTask to QAdSplashPreloadTask. No authorization check happens here;
	 * TaskEngineInitProxy.addNeedUserAuthorizedTask checks PrivacyVersionHelper.isAuthorized and
	 * its flag before calling in.
	 */
	@Override
	public void addNeedUserAuthorizedTask() {
		LaunchManager.getInstance().addTask(new NetworkChangedRefreshTask());
		LaunchManager.getInstance().addTask(new QimeiInitTask());
		LaunchManager.getInstance().addTask(new BeaconInitTask());
		LaunchManager.getInstance().addTask(new PlayerInitTask());
		LaunchManager.getInstance().addTask(new OnDemandTasksInitTask());
		LaunchManager.getInstance().addTask(new PMonitorHelperTask());
		LaunchManager.getInstance().addTask(new VideoOfflineDownloadInitTask());
		LaunchManager.getInstance().addTask(new AppTrackInitTask());
		LaunchManager.getInstance().addTask(new QAdSplashPreloadTask());
	}

	/**
	 * Calls addNeedUserAuthorizedTask directly, with no authorization check and no once-guard, so
	 * each call registers another nine tasks. The proxy's onUserAuthorized does not call this; it
	 * uses its own guarded path.
	 */
	@Override
	public void onUserAuthorized() {
		this.addNeedUserAuthorizedTask();
	}

	/**
	 * Reached only through addAttachBaseTask, and runs before the sub-thread batch. Registers 22
	 * tasks, starting with RouteInitTask and ending with HandleWebViewDataDirectorySuffixTask.
	 */
	private void addAttachBaseMainLooperTask() {
		LaunchManager.getInstance().addTask(new RouteInitTask());
		LaunchManager.getInstance().addTask(new BusinessProxyInitTask());
		LaunchManager.getInstance().addTask(new PlatformInfoInitTask());
		LaunchManager.getInstance().addTask(new TransportServiceInitTask());
		LaunchManager.getInstance().addTask(new NetworkBasicInitTask());
		LaunchManager.getInstance().addTask(new RemoteConfigInitTask());
		LaunchManager.getInstance().addTask(new RDefenseInitTask());
		LaunchManager.getInstance().addTask(new PBServiceInitTask());
		LaunchManager.getInstance().addTask(new JCEServiceInitTask());
		LaunchManager.getInstance().addTask(new StorageModuleInitTask());
		LaunchManager.getInstance().addTask(new DownloadModuleInitTask());
		LaunchManager.getInstance().addTask(new ApkMgrModuleInitTask());
		LaunchManager.getInstance().addTask(new LifeCycleInitTask());
		LaunchManager.getInstance().addTask(new ActivityInjectInitTask());
		LaunchManager.getInstance().addTask(new BusinessConfigInitTask());
		LaunchManager.getInstance().addTask(new TuringDIDInitTask());
		LaunchManager.getInstance().addTask(new ImageLoaderInitTask());
		LaunchManager.getInstance().addTask(new LoginImplModuleIniTask());
		LaunchManager.getInstance().addTask(new VideoReportInitTask());
		LaunchManager.getInstance().addTask(new BrightnessManagerInitTask());
		LaunchManager.getInstance().addTask(new FontInitTask());
		LaunchManager.getInstance().addTask(new HandleWebViewDataDirectorySuffixTask());
	}

	/**
	 * Registered after the 22 main-looper attach-base tasks. Adds 7 tasks, from CrashInitTask to
	 * TkdDownloadInitTask.
	 */
	private void addAttachBaseSubThreadTask() {
		LaunchManager.getInstance().addTask(new CrashInitTask());
		LaunchManager.getInstance().addTask(new RFixConfigTask());
		LaunchManager.getInstance().addTask(new StabilityGuardInitTask());
		LaunchManager.getInstance().addTask(new EnterAppUploadLogTask());
		LaunchManager.getInstance().addTask(new LowDeviceOptimizedInitTask());
		LaunchManager.getInstance().addTask(new OmgModuleInitTask());
		LaunchManager.getInstance().addTask(new TkdDownloadInitTask());
	}

	/**
	 * Reached only through addCreateTask and registered before the sub-thread batch. Adds 15
	 * tasks, from DaemonInitTask to SplashChainVrReporterInitTask.
	 */
	private void addCreateMainLooperTask() {
		LaunchManager.getInstance().addTask(new DaemonInitTask());
		LaunchManager.getInstance().addTask(new AttachConfigInitTask());
		LaunchManager.getInstance().addTask(new MVVMInitTask());
		LaunchManager.getInstance().addTask(new H5InitTask());
		LaunchManager.getInstance().addTask(new MiniProgramInitTask());
		LaunchManager.getInstance().addTask(new QAdInitTask());
		LaunchManager.getInstance().addTask(new ResHubStartTask());
		LaunchManager.getInstance().addTask(new FontStartTask());
		LaunchManager.getInstance().addTask(new LottieServiceInitTask());
		LaunchManager.getInstance().addTask(new TeenGuardianInitTask());
		LaunchManager.getInstance().addTask(new ApmServicePreInitTask());
		LaunchManager.getInstance().addTask(new H5SyncInitTask());
		LaunchManager.getInstance().addTask(new QAPMInitTask());
		LaunchManager.getInstance().addTask(new QAdSplashInitTask());
		LaunchManager.getInstance().addTask(new SplashChainVrReporterInitTask());
	}

	/**
	 * Closes the create stage with two tasks, DomainManagerInitTask then ApmServiceStartTask.
	 */
	private void addCreateSubThreadTask() {
		LaunchManager.getInstance().addTask(new DomainManagerInitTask());
		LaunchManager.getInstance().addTask(new ApmServiceStartTask());
	}
}
