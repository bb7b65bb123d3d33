/*
 * Exposes app-level services to business code. It answers the environment and home-page questions
 * directly, and each log-upload entry point leads to the three-argument uploadLog. That method
 * builds the extra-info map, lists the log folder from the registered log service, and passes both
 * to LogReporterHelper.upload. The outcome is only logged.
 */
package com.tencent.submarine.proxy;

import android.app.Activity;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.qqlive.modules.vb.logupload.IUploadCallback;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.log.LogReporterHelper;
import com.tencent.submarine.network.ServerEnvMgr;
import com.tencent.submarine.ui.activity.HomeActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's services for business code: the server environment the debug page chose, the home
 * page, and log uploads (the files of the app's log folder, through LogReporterHelper, with the
 * scene, summary and whether it was asked for without the user).
 */
public class AppImpl implements IApp {
    private static final String TAG = "AppImpl";
    /**
     * Scene name sent when a diagnose push asks for logs.
     */
    private static final String SCENE_DIAGNOSE_PUSH = "diagnosePush";

    @Override
    public boolean isTestEnv() {
        return ServerEnvMgr.INSTANCE.isTestEnv();
    }

    @Override
    public boolean isHomeActivity(Activity activity) {
        return activity instanceof HomeActivity;
    }

    @Override
    public void onDiagnosePush() {
        uploadLog(SCENE_DIAGNOSE_PUSH, null, true);
    }

    @Override
    public void uploadLog(String scene) {
        // Marked auto = 1, while uploadLogWithScene sends the same scene with auto = 0.
        uploadLog(scene, null, true);
    }

    @Override
    public void uploadLog(String scene, String summary, boolean isAuto) {
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("scene", scene);
        // A null summary leaves the key out of the map rather than storing null.
        if (summary != null) {
            extraInfo.put("summary", summary);
        }
        extraInfo.put("auto", isAuto ? "1" : "0");
        IVBLogService logService = RAFT.get(IVBLogService.class);
        // With no registered log service, or a folder that listFiles cannot read, the file list
        // passed on is null.
        String folder = logService == null ? null : logService.getLogFolderPath();
        File[] files = folder == null ? null : new File(folder).listFiles();
        // Both callbacks only log, with the scene attached, so a failed upload is not retried
        // here.
        LogReporterHelper.upload(extraInfo, files == null ? null : Arrays.asList(files), new IUploadCallback() {
            @Override
            public void onUploadSuccess(String taskId) {
                QQLiveLog.i(TAG, "log upload " + scene + " done: " + taskId);
            }

            @Override
            public void onUploadFail(String taskId, String errorCode) {
                QQLiveLog.e(TAG, "log upload " + scene + " failed: " + taskId + " " + errorCode);
            }
        });
    }

    @Override
    public void uploadLogWithScene(String scene) {
        uploadLog(scene, null, false);
    }
}
