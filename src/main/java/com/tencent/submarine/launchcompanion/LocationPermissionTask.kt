/*
 * Starts location acquisition during launch when three conditions all hold. onPreparing returns
 * true only if the content recommendation setting, the first-launch flag and the
 * config_launch_location toggle are all on. onDispatching creates a location service and registers
 * a location callback through LocationHelper, using a permission-prompt interval from tab config.
 * It then sets the service to main process, turns on auto refresh, refreshes location, and resumes
 * with true. The permission branch and the plain branch make the same calls, so dispatching ends
 * with true either way.
 */
package com.tencent.submarine.launchcompanion

import com.tencent.qqlive.modules.vb.location.service.IVBLocationService
import com.tencent.qqlive.modules.vb.location.service.VBLocationServiceFactory
import com.tencent.submarine.basic.injector.Config
import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.business.tab.manager.TabManagerHelper
import com.tencent.submarine.configurator.ConfigHelper
import com.tencent.submarine.launchcompanion.ext.isToggleOn
import com.tencent.submarine.launchcompanion.ext.resumeIfNotCompleted
import com.tencent.submarine.location.LocationHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationPermissionTask : BaseLaunchCompanionTask() {
    companion object {
        private const val TAG = "LocationPermissionTask"
    }

    /**
     * The finish and cancel hooks only write log lines.
     */
    init {
        onFinish {
            QQLiveLog.i(TAG,"LocationPermissionTask  finish.")
        }
        onCancel {
            QQLiveLog.i(TAG,"LocationPermissionTask  cancel.")
        }
    }

    /**
     * Fixed priority 7. PrivacyTask uses 0 and PushPermissionTask uses 2.
     */
    override fun priority(): Int {
        return 7
    }


    override suspend fun onPreparing(): Boolean {
        return needDoLocationTask()
    }
    /**
     * Both branches resume the continuation synchronously inside this block, so the call returns
     * true as soon as the service is set up.
     */
    override suspend fun onDispatching(): Boolean = suspendCancellableCoroutine { cont ->
        QQLiveLog.i(TAG,"onDispatching")
        val locationService = VBLocationServiceFactory.create()
        // Computing this flag also registers the location callback as a side effect, so
        // registration happens once per dispatch, before either branch runs.
        val needPermissionRequest = needPermissionRequest(locationService)
        QQLiveLog.i(TAG,"needPermissionRequest:$needPermissionRequest")
        if (needPermissionRequest) {
            requestLocationPermission(locationService, cont)
        } else {
            locationService.setMainProcess(true)
            locationService.setAutoRefreshLocation(true)
            locationService.refreshLocationInfo()
            cont.resumeIfNotCompleted(true)
        }
    }

    /**
     * 判断是否需要执行获取地理位置任务
     */
    private fun needDoLocationTask(): Boolean {
        // Example: recommendation on and first-launch task done, but the toggle off, leaves result
        // false.
        var result = false
        val recommendSwitch = ConfigHelper.getInstance().settingsConfig.contentRecommendationSwitchBool
        QQLiveLog.i(TAG,"recommendSwitch:$recommendSwitch")
        val hasDidFirstLaunchedTask = ConfigHelper.getInstance().defaultConfig.hasDidFirstLaunchedTask()
        QQLiveLog.i(TAG,"hasDidFirstLaunchedTask:$hasDidFirstLaunchedTask")
        val locationPermissionSwitch = isToggleOn("config_launch_location")
        QQLiveLog.i(TAG,"locationPermissionSwitch:$locationPermissionSwitch")
        if (recommendSwitch && hasDidFirstLaunchedTask && locationPermissionSwitch) {
            result = true
        }
        return result
    }

    /**
     * 判断是否需要获取地理位置权限
     */
    private fun needPermissionRequest(locationService: IVBLocationService): Boolean {
        // The Double is passed unchanged to LocationHelper, whose boolean return picks the branch
        // in onDispatching.
        val intervalTime: Double = TabManagerHelper.getConfigDouble("config_system_permission_show_interval")
        QQLiveLog.i(TAG,"intervalTime:${intervalTime}")
        return LocationHelper.registerLocationCallback(Config.getContext(),locationService,intervalTime)
    }

    /**
     *请求地理位置权限
     */
    private fun requestLocationPermission(
        locationService: IVBLocationService,
        cont: CancellableContinuation<Boolean>
    ) {
        // These are the same three calls and the same true result as the else branch in
        // onDispatching; only the log line differs.
        locationService.setMainProcess(true)
        locationService.setAutoRefreshLocation(true)
        locationService.refreshLocationInfo()
        cont.resumeIfNotCompleted(true)
        QQLiveLog.i(TAG, "request location permission.")
    }
}
