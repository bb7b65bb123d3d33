package com.tencent.qqlive.modules.vb.logupload;

import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * The log upload service: set up once with the app's id and its callbacks, then uploads log files
 * in packages of a given size.
 */
public interface ILogUploadService {
    void init(String appId, Application application, ILogBaseInfoCallback baseInfoCallback, IVBLogReporter reporter);

    void uploadLogToNet(List<String> extraFiles, Map<String, String> extraInfo, String taskId, int maxPackageSize,
            IUploadCallback callback);
}
