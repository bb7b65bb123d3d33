/*
 * Connects the app to the log-upload service and forwards upload requests to it. init looks up
 * ILogUploadService in the global context and initializes it with the business WX app id, a
 * LogBaseInfoCallback and a reporter whose events go to the empty report method. upload looks the
 * service up again on each call, creates a task id when none is passed, adds app_version to the
 * extra info, turns the files into absolute paths and passes the 6 MB package limit. When the
 * service is not found, init and upload both return without doing anything.
 */
package com.tencent.submarine.log;

import android.app.Application;

import com.tencent.qqlive.modules.vb.logupload.ILogUploadService;
import com.tencent.qqlive.modules.vb.logupload.IUploadCallback;
import com.tencent.qqlive.modules.vb.logupload.IVBLogReporter;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogReporterHelper {

    private static final String TAG = "LogReporterHelper";

    public static final int MAX_PACKAGE_SIZE = 6 * 1024 * 1024; // 单个日志最大值为6M

    public static void init(Application application) {
        // Every event from the upload module is routed to report, which has no body.
        IVBLogReporter reporter = (eventName, params) -> report(eventName, params);
        LogBaseInfoCallback baseInfoCallback = new LogBaseInfoCallback();
        ILogUploadService logUploadService = RAApplicationContext.getGlobalContext()
                .getService(ILogUploadService.class);
        if (null != logUploadService) {
            IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
            // Without the business config there is no WX app id, so init logs and stops before
            // initializing the service.
            if (businessConfig == null) {
                QQLiveLog.i(TAG, "get businessConfig failed");
                return;
            }
            logUploadService.init(businessConfig.getWXAppId(), application, baseInfoCallback, reporter);
            QQLiveLog.i(TAG, "init logUploadService success");
        }
    }

    private static void report(String eventName, Map<String, String> params) {
    }

    // 默认生成taskID
    public static void upload(Map<String, String> extraInfoMap, List<File> files, IUploadCallback callback) {
        String taskId = generateUploadTaskId();
        upload(taskId, extraInfoMap, files, callback);
    }

    // 外部传入taskId
    public static void upload(String taskId, Map<String, String> extraInfoMap, List<File> files, IUploadCallback callback) {
        ILogUploadService logUploadService = RAApplicationContext.getGlobalContext()
                .getService(ILogUploadService.class);
        if (null != logUploadService) {
            if (null == extraInfoMap) {
                // A null map is replaced so app_version can still be added; a non-null map from
                // the caller is changed in place.
                extraInfoMap = new HashMap<>(1);
            }
            extraInfoMap.put("app_version", DeviceUtil.getVersionName());
            logUploadService.uploadLogToNet(
                    getExtraFileList(files),
                    extraInfoMap,
                    taskId,
                    MAX_PACKAGE_SIZE,
                    callback
            );
        }
    }

    public static List<String> getExtraFileList(List<File> fileList) {
        List<String> path = new ArrayList<>();
        // Null or empty input gives an empty list, and null entries are skipped, so the result can
        // be shorter than the input.
        if (null == fileList || fileList.size() == 0) {
            return path;
        }
        for (File file : fileList) {
            if (file != null) {
                path.add(file.getAbsolutePath());
            }
        }
        return path;
    }

    // 日志上传任务ID
    public static String generateUploadTaskId() {
        // The id is the prefix plus the current milliseconds, so ids are distinct only to the
        // millisecond.
        return "submarine_" + System.currentTimeMillis();
    }

}
