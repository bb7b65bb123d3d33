/*
 * Gives each process its own WebView data directory by using the process name as the directory
 * suffix. It then checks the lock file in that directory, plus a second directory on Huawei
 * devices. If another holder already has the lock, the file is deleted and recreated. Runs in
 * every process on the main looper during AttachBase.
 */
package com.tencent.submarine.init.task.all;

import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.helper.ProcHelper;
import com.tencent.submarine.basic.basicapi.utils.OEMUtils;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

/**
 * 为防止在默认情况下WebView的数据目录被多进程使用，这里为WebView的数据目录添加后缀名
 */
public class HandleWebViewDataDirectorySuffixTask extends InitTask {

    public HandleWebViewDataDirectorySuffixTask() {
        super(LoadType.AttachBase, ThreadStrategy.MainLooper, ProcessStrategy.ALL);
    }

    /**
     * Returns paths relative to the app data dir, e.g. for process name p:
     * "app_webview_p/webview_data.lock", plus "app_hws_webview_p/webview_data.lock" on Huawei
     * devices.
     */
    private List<String> getWebViewLockFilePathList(String procName) {
        List<String> result = new ArrayList<>();
        result.add("app_webview_" + procName + "/webview_data.lock");
        if (OEMUtils.isHuaWeiManufacturer()) {
            result.add("app_hws_webview_" + procName + "/webview_data.lock");
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private boolean tryLockWebViewDataFile(File webViewDataLockFile) {
        FileChannel webViewDataLockFileChannel = null;
        FileLock lockResult;
        long begin = System.currentTimeMillis();
        try {
            // A missing lock file means this directory has nothing to check, so nothing is
            // created.
            if (!webViewDataLockFile.exists()) {
                return false;
            }
            webViewDataLockFileChannel = new RandomAccessFile(webViewDataLockFile, "rw").getChannel();
            //锁定失败时返回null，此时重建锁文件
            lockResult = webViewDataLockFileChannel.tryLock();
            if (lockResult != null) {
                // The lock is only a probe, so it is released at once; holding it could get in
                // WebView's way when it takes the same lock.
                lockResult.close();
            } else {
                // Replaces the held file with a fresh one at the same path, so later lockers do
                // not contend with the old holder.
                webViewDataLockFile.delete();
                webViewDataLockFile.createNewFile();
            }
        } catch (Exception e) {
            QQLiveLog.e("InitTask", e);
            return false;
        } finally {
            // Closes the channel on every path, including the early return and exceptions, and
            // logs the time spent in milliseconds.
            if (webViewDataLockFileChannel != null) {
                try {
                    webViewDataLockFileChannel.close();
                } catch (Exception e) {
                    QQLiveLog.e("InitTask", e);
                }
            }
            QQLiveLog.d("InitTask", "lock web view data cost: " + (System.currentTimeMillis() - begin));
        }
        return true;
    }

    @Override
    public boolean execute() {
        // WebView.setDataDirectorySuffix exists only from Android P, so older versions skip the
        // whole step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String procName = ProcHelper.getProcName();
                // Without a process name there is no suffix to set, so nothing is changed.
                if (procName != null) {
                    // Must run before any WebView is created in this process, since Android
                    // rejects the suffix after that; this is why the task runs at AttachBase.
                    WebView.setDataDirectorySuffix(procName);
                    List<String> lockFileList = getWebViewLockFilePathList(procName);
                    for (String lockFile : lockFileList) {
                        // Paths are resolved under getDataDir(), where the per-process WebView
                        // directories live.
                        File lock = new File(BasicApplication.getAppContext().getDataDir(), lockFile);
                        tryLockWebViewDataFile(lock);
                    }
                }
            } catch (Exception e) {
                //打印异常，并返回true
                QQLiveLog.e("InitTask", "handleWebViewDataDirectorySuffix(): ");
                // A failure here is only logged and the task still returns true, so startup is not
                // treated as failed.
                QQLiveLog.e("InitTask", e);
            }
        }
        return true;
    }

}
