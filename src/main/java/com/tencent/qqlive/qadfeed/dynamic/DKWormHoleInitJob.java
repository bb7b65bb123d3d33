/*
 * Job that initialises the wormhole engine through DKWormholeManager and finishes when the engine
 * reports back through an event handler. onRun stores the controller and starts the engine, and
 * the result arrives later in dkEventHandler. Init success registers the job data's Hippy engine
 * with WormholeManager and marks the job successful. Init or create failures mark it failed with
 * the status code. The other engine and view events are ignored.
 */
package com.tencent.qqlive.qadfeed.dynamic;

import com.tencent.ams.dsdk.core.wormhole.DKWormholeManager;
import com.tencent.ams.dsdk.event.DKEventCenter;
import com.tencent.ams.dsdk.event.DKEventHandler;
import com.tencent.common.wormhole.WormholeManager;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.dynamic.job.Job;
import com.tencent.qqlive.qadsplash.dynamic.job.JobController;
import com.tencent.qqlive.qadsplash.dynamic.job.JobError;
import com.tencent.qqlive.qadutils.QAdLog;

public class DKWormHoleInitJob extends Job<HippyInitData> {

    private static final String TAG = "DKWormHoleInitJob";

    /**
     * Set in onRun before initEngine is called, because the event handler callbacks read it to
     * report the job result.
     */
    private JobController mController;

    /**
     * Only three callbacks finish the job; each of the others is an empty override.
     */
    DKEventHandler dkEventHandler = new DKEventHandler() {

        @Override
        public void onEngineCreated(String moduleName, DKEventCenter.EngineType engineType) {

        }

        @Override
        public void onEngineInit(String moduleName, DKEventCenter.EngineType engineType) {

        }

        @Override
        public void onEngineInitParams(String moduleName, DKEventCenter.EngineType engineType) {

        }

        @Override
        public void onEngineInitSuccess(String s, DKEventCenter.EngineType engineType) {
            // The server engine is registered before the success notice, so code that reacts to
            // the job's success can already use it.
            WormholeManager.getInstance().setServerEngine(getData().getHippyEngine());
            notifyJobSuccess(mController);
            QAdLog.i(TAG, "Hippy: init wormhole engine msg:" + s);
        }

        @Override
        public void onEngineInitFail(String s, DKEventCenter.EngineType engineType, int statusCode) {
            // The status code becomes the error code as a decimal string, so 7 becomes "7", and
            // the engine message is passed along as the detail.
            JobError e = new JobError(Integer.toString(statusCode),"init wormhole falied",s,"HippyModuleLoadJob");
            notifyJobFail(mController,e);
            QAdLog.e(TAG, "Hippy: init wormhole engine failed statusCode:" + statusCode + ",msg:" + s);
        }

        @Override
        public void onEngineCreateFail(String s, DKEventCenter.EngineType engineType, int statusCode) {
            JobError e = new JobError(Integer.toString(statusCode),"init wormhole falied",s,"HippyModuleLoadJob");
            notifyJobFail(mController,e);
            QAdLog.e(TAG, "Hippy: init wormhole engine failed statusCode:" + statusCode + ",msg:" + s);
        }

        @Override
        public void onJsBundleLoadComplete(String s, DKEventCenter.EngineType engineType, String s1, int i) {

        }

        @Override
        public void onCreateView(String s, DKEventCenter.EngineType engineType, String s1, String s2) {

        }

        @Override
        public void onViewCreated(String s, DKEventCenter.EngineType engineType, String s1) {

        }

        @Override
        public void onViewCreateFail(String s, DKEventCenter.EngineType engineType, int i, String s1) {

        }

        @Override
        public void onViewLoadComplete(String s, DKEventCenter.EngineType engineType, String s1) {

        }
    };

    public DKWormHoleInitJob(HippyInitData data) {
        super("DKWormHoleInitJob", data);
    }

    @Override
    public void onRun(JobController controller) {
        super.onRun(controller);
        mController = controller;
        DKWormholeManager.InitParams initParams = new DKWormholeManager.InitParams();
        initParams.imageLoader = QADUtilsConfig.getServiceHandler().getHippyImageLoader();
        initParams.moduleId = "pdd-wormhole";
        initParams.adType = "2";
        initParams.debugMode = false;
        // Registering the handler here is what ties the engine's completion events back to this
        // job and its stored controller.
        initParams.eventHandler = dkEventHandler;
        QAdLog.i(TAG, "DKWormholeManager init");
        DKWormholeManager.getInstance().initEngine(controller.getContext(), initParams);
    }
}
