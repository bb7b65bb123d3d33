/*
 * Job that loads a JavaScript module into the Hippy engine held by the job data, and completes
 * when loading ends. The module comes from the index file path, with a fixed string parameter. On
 * STATUS_OK the engine is registered with WormholeManager as the server engine and the job
 * succeeds; any other status, or a JS exception, fails the job.
 */
package com.tencent.qqlive.qadfeed.dynamic;

import com.tencent.common.wormhole.WormholeManager;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.qadsplash.dynamic.job.Job;
import com.tencent.qqlive.qadsplash.dynamic.job.JobController;
import com.tencent.qqlive.qadsplash.dynamic.job.JobError;
import com.tencent.qqlive.qadutils.QAdLog;

public class WormHoleInitJob extends Job<HippyInitData> {

    /**
     * Includes the instance hash code, so log lines from different job instances can be told
     * apart.
     */
    private final String tag = "HippyModuleLoadJob@" + this.hashCode();

    public WormHoleInitJob(HippyInitData data) {
        super("HippyModuleLoadJob", data);
    }

    /**
     * Error code reported when the module throws a JS exception, because that callback carries no
     * status code of its own.
     */
    private static final int RUN_JS_ERROR = 10001;

    @Override
    public void onRun(final JobController controller) {
        final HippyEngine.ModuleLoadParams moduleParams = new HippyEngine.ModuleLoadParams();
        moduleParams.context = controller.getContext();
        // 要加载的模块名字
        moduleParams.componentName = getData().getComponentName();
        // assets路径和文件路径任选其一
        moduleParams.jsAssetsPath = null;
        moduleParams.jsFilePath = getData().getIndexFile();
        moduleParams.jsParams = new HippyMap();
        moduleParams.jsParams.pushString("msgFromNative", "Hi js developer, I come from native code!");
        HippyEngine.ModuleListener moduleListener = new HippyEngine.ModuleListener() {
            @Override
            public boolean onJsException(HippyJsException exception) {
                QAdLog.e(tag, "Hippy: loadModule onJsException:" + exception);
                JobError e = new JobError(Integer.toString(RUN_JS_ERROR),"run js error","","HippyModuleLoadJob");
                notifyJobFail(controller,e);
                return true;
            }

            @Override
            public void onLoadCompleted(HippyEngine.ModuleLoadStatus statusCode, String msg, HippyRootView rootView) {
                if (statusCode == HippyEngine.ModuleLoadStatus.STATUS_OK) {
                    WormholeManager.getInstance().setServerEngine(getData().getHippyEngine());
                    notifyJobSuccess(controller);
                    QAdLog.i(tag, "Hippy: init wormhole engine success:" + statusCode + ",msg:" + msg);
                }else{
                    // Any non-OK status fails the job, using the status's numeric value as the
                    // error code.
                    JobError e = new JobError(Integer.toString(statusCode.value()),"init wormhole falied",msg,"HippyModuleLoadJob");
                    notifyJobFail(controller,e);
                    QAdLog.e(tag, "Hippy: init wormhole engine failed statusCode:" + statusCode + ",msg:" + msg);
                }
            }
        };
        // The job's outcome is reported only from the listener callbacks, never from this call
        // itself.
        getData().getHippyEngine().loadModule(moduleParams, moduleListener);
    }
}
