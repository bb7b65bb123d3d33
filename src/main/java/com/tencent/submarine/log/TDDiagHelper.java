/*
 * Starts the diagnosis SDK with a fixed app id and key, the app's version name and an adapter that
 * bridges the SDK to the app. The user id is set from the business config's GUID only when that is
 * non-empty. The adapter sends SDK log lines into the app log and answers file requests with the
 * files in the log service's folder whose modification time lies in the asked range.
 */
package com.tencent.submarine.log;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.tddiag.TDDiag;
import com.tencent.tddiag.TDDiagConfig;
import com.tencent.tddiag.protocol.LoggerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the diagnosis SDK that uploads the logs of a user's report (ShareLogUtils): it uploads the
 * files of the app's log folder written in the asked time range and writes its own lines to the app's log.
 */
public final class TDDiagHelper {
    private static final String TAG = "TDDiag";

    private TDDiagHelper() {
    }

    public static void init(Application application) {
        TDDiag.initialize(application, new TDDiagConfig.Builder().setAppId("submarine").setAppKey("submarine_android")
                .setAppVersion(DeviceUtil.getVersionName()).setLoggerAdapter(new AppLogAdapter()).build());
        IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
        String guid = businessConfig == null ? null : businessConfig.getCurrentGUID();
        if (!TextUtils.isEmpty(guid)) {
            TDDiag.setUserId(guid);
        }
    }

    private static final class AppLogAdapter implements LoggerAdapter {
        @Override
        public void log(int level, String tag, String msg, Throwable throwable) {
            // Levels at or above LEVEL_ERROR go to the error log with the throwable; lower levels
            // log only the message.
            if (level >= LEVEL_ERROR) {
                QQLiveLog.e(TAG, tag + ": " + msg, throwable);
            } else {
                QQLiveLog.i(TAG, tag + ": " + msg);
            }
        }

        @Override
        public List<File> getLogFiles(long startTimestamp, long endTimestamp) {
            List<File> files = new ArrayList<>();
            IVBLogService logService = RAFT.get(IVBLogService.class);
            String folder = logService == null ? null : logService.getLogFolderPath();
            File[] all = folder == null ? null : new File(folder).listFiles();
            // A missing log service, a null folder path or a folder that cannot be listed all give
            // an empty list rather than null.
            for (File file : all == null ? new File[0] : all) {
                long time = file.lastModified();
                // An endTimestamp of 0 means no upper bound: with start 1000 and end 0, a file
                // modified at 5000 is included.
                if (file.isFile() && time >= startTimestamp && (endTimestamp == 0 || time <= endTimestamp)) {
                    files.add(file);
                }
            }
            return files;
        }
    }
}
