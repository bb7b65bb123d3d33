package com.tencent.qqlive.modules.vb.logupload;

import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * The log upload service, as the registry hands it out: the log upload manager behind it.
 */
public class LogUploadService implements ILogUploadService {
    @Override
    public void init(String wxAppId, Application application, ILogBaseInfoCallback baseInfoCallback,
            IVBLogReporter reporter) {
        LogUploadManager.getInstance().init(wxAppId, application, baseInfoCallback, reporter);
    }

    @Override
    public void uploadLogToNet(List<String> files, Map<String, String> extraInfo, String taskId, int maxPackageSize,
            IUploadCallback callback) {
        LogUploadManager.getInstance().upload(files, extraInfo, taskId, maxPackageSize, callback);
    }
}
