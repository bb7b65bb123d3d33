package com.tencent.qqlive.modules.vb.logupload;

import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * Uploads log files: set up once, then each upload packs the files and sends them with the extra info.
 */
public interface ILogUploadService {
    void init(String wxAppId, Application application, ILogBaseInfoCallback baseInfoCallback, IVBLogReporter reporter);

    void uploadLogToNet(List<String> files, Map<String, String> extraInfo, String taskId, int maxPackageSize,
            IUploadCallback callback);
}
