/*
 * Downloads one mini program package over HTTP into a temporary file, resuming from the item's
 * saved progress with a Range request. Once the download is complete, the mini program manager
 * validates the file and it is renamed to the final path. The base class's retry loop calls
 * fetchResources, and each true return asks for another attempt. A validated file, a file already
 * present, or a negative start ends the loop. The setters feed the manager and the report fields
 * read during attempts, so they need calling before run.
 */
package com.tencent.qqlive.qadcache.fetcher;

import android.text.TextUtils;

import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadcache.cachemanager.QADCacheMiniProgramManager;
import com.tencent.qqlive.qadcache.util.CacheUtils;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.util.QAdMiniVrReporter;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 拉取小程序资源的任务
 */
public class QADCacheMiniProgramResourcesFetcher extends QADCacheResourcesFetcher{

    private final static String TAG = "[QAdCache]QADCacheMiniProgramResourcesFetcher";
    /**
     * When this is null, checkFileExist reports false and saveMiniProgram fails, so no download
     * can succeed without a manager.
     */
    private QADCacheMiniProgramManager cacheMiniProgramManager;
    private boolean enableVrReport; //是否需要VR上报
    private long startDownloadTime = 0;//下载的开始时间
    private String miniProgramFileMd5 = null;//小程序在发下载任务的文件md5
    private String userName = null;//小程序username
    private int packageType = -1;//小程序包类型
    private Map<String, String> reportParams = null;//上报参数

    /**
     *
     * @param item 下载的缓存对象
     * @param path 最终文件地址
     * @param tmpPath 临时文件地址
     * @param taskFinishListener 下载完成监听
     */
    public QADCacheMiniProgramResourcesFetcher(QADCacheFodderItem item, String path, String tmpPath, OnTaskFinishListener taskFinishListener) {
        super(item, path, tmpPath, taskFinishListener);
    }

    /**
     *
     * @param file 查找的最终文件
     * @return 文件存在，返回true 否则返回false
     */
    private boolean checkFileExist(File file) {
        // A file counts as present only if it exists on disk and the manager also validates it for
        // this url; a file that fails validation is downloaded again.
        if (file.exists() && cacheMiniProgramManager != null
                && cacheMiniProgramManager.validateFile(url)) {
            return true;
        }
        return false;
    }

    /**
     * On success, notifies the listener and reports state 2 as true; on failure, reports state 2
     * as false with a reason from getErrorReason.
     */
    private void doAfterDownload(boolean needRetry, int responseCode, int fileLength) {
        if (!needRetry) {
            QAdLog.d(TAG, "cacheMiniProgram, download success. item=" + item.toString());
            if (taskFinishListener != null) {
                taskFinishListener.onTaskFinish(url);
            }
            reportMiniDownload(2, true, 0, fileLength);
        } else {
            // After a failed validation, the next attempt seeks and requests from offset 0 instead
            // of resuming.
            if (errorType == MD5_ERROR) {
                start = 0;
            }
            reportMiniDownload(2, false, getErrorReason(responseCode), fileLength);
            QAdLog.d(TAG, "cacheMiniProgram, download failure. item=" + item.toString() + " ,error:" + errorType);
        }
    }

    /**
     *
     * @return 获取请求时长
     */
    private long getConsuming() {
        // Measured from doRun, not from the current attempt, so later attempts report time that
        // includes earlier ones.
        return System.currentTimeMillis() - startDownloadTime;
    }

    private int getErrorReason(int responseCode) {
        // A validation failure gives 1, a 404 gives 2, and anything else gives 3; for example,
        // errorType 2 with response code -1 gives 3.
        int errorType = this.errorType == 1 ? 1 : 3;
        if (errorType == 3 && responseCode == 404) {
            errorType = 2;
        }
        return errorType;
    }

    /**
     *
     * @return 获取下载状态
     */
    private int getState() {
        // Any retry reports 3; a first attempt reports 4 when resuming from a nonzero offset and 1
        // when starting at zero, so retryCount 0 with start 1024 gives 4.
        return retryCount > 0 ? NO_DOWNLOAD_INFO : start > 0 ? 4 : 1;
    }

    private void reportMiniDownload(int state, boolean result, int errorReason, int fileLength) {
        if (enableVrReport) {
            QAdMiniVrReporter.reportMiniDownload(getConsuming(), state, miniProgramFileMd5, userName,
                    packageType, result, fileLength, errorReason, reportParams);

        }
    }

    /**
     * VR日志上报
     */
    private void reportVR() {
        // Runs before the checks in fetchResources, so the start event is sent even when the
        // attempt then stops for a negative start or an existing file; each of those cases adds a
        // state 2 event.
        int state = getState();
        reportMiniDownload(state, false, 0, -1);//上报开始下载
        if (start < 0) {
            reportMiniDownload(2, false, 0, -1);//异常上报（文件大小异常）
        }
        File file = new File(path);
        if (checkFileExist(file)) {
            reportMiniDownload(2, true, 4, (int) file.length());//上报（文件已存在）
        }
    }

    private boolean saveMiniProgram() {
        if (cacheMiniProgramManager == null) {
            return false;
        }
        boolean downloadResult = false;
        // 只有文件的MD5没有问题才重命名为正式文件
        if (cacheMiniProgramManager.validateFileForReason(this.url, this.tmpPath) == 1) {
            downloadResult = renameTmpToReal();
        } else {
            // Any check result other than 1 is treated as MD5_ERROR, which reports reason 1 and
            // resets the offset to 0.
            this.errorType = 1;
        }
        if (!downloadResult) {
            // Any failure, including a failed rename, calls QADCacheFodderItem.delete with the md5
            // of the url.
            QADCacheFodderItem.delete(AdCoreUtils.toMd5(this.url));
        }
        return downloadResult;
    }

    @Override
    protected void doRun() {
        QAdLog.d(TAG, "cacheMiniProgram, doRun");
        // Set once before the retry loop, so getConsuming covers all attempts.
        startDownloadTime = System.currentTimeMillis();
        super.doRun();
    }

    @Override
    protected boolean fetchResources() {
        QAdLog.d(TAG, "cacheMiniProgram, item: " + item);
        HttpURLConnection http = null;
        InputStream inputStream = null;
        int fileLength = -1;
        boolean needRetry = true;
        int errorCode = -1;
        reportVR();
        if (start < 0) {
            QAdLog.d(TAG, "item error.");
            return false;
        }
        File file = new File(path);
        if (checkFileExist(file)) {
            QAdLog.d(TAG, "file exits.");
            return false;
        }
        long time = System.currentTimeMillis();
        // Reset on each attempt so an earlier attempt's error does not decide this one's reason.
        errorType = 0;
        try {
            int timeOut = 30 * 1000;
            QAdSplashConfig splashConfig = QAdCommonConfigManager.shareInstance().getSplashConfig();
            if (splashConfig != null && splashConfig.splashPreloadTimeout > 0) {
                // The configured value is in seconds. For example, 5 gives 5000 ms. It bounds
                // both connecting and reading.
                timeOut = 1000 * splashConfig.splashPreloadTimeout;
            }
            URL realUrl = new URL(url);
            http = (HttpURLConnection) realUrl.openConnection();
            http.setInstanceFollowRedirects(true);  // 设置此类是否应该自动执行 HTTP 重定向（响应代码为 3xx 的请求）。
            http.setRequestMethod("GET");
            http.setConnectTimeout(timeOut);
            http.setReadTimeout(timeOut);
            // 指定读取开始位置
            http.addRequestProperty("Range", "bytes=" + start + "-");
            http.setRequestProperty("Connection", "Keep-Alive");
            http.connect();
            errorCode = http.getResponseCode();
            time = System.currentTimeMillis() - time;
            // A status of 400 or more skips reading and leaves needRetry true with errorType 0,
            // which reports reason 2 for 404 and 3 otherwise.
            if (errorCode >= 0 && errorCode < 400) {
                fileLength = http.getContentLength();
                inputStream = http.getInputStream();
                saveFile(inputStream);
                item.updateTime(time);
                // Only a complete download is validated; a short read leaves needRetry true, so
                // the loop tries again.
                if (item.progress == item.fileSize) {
                    needRetry = !saveMiniProgram();
                }
            }
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "cacheMiniProgram error");
            // Any exception, including a timeout, marks a network error and leaves needRetry true.
            errorType = 2;
        } finally {
            CacheUtils.disConnectQuietly(http);
            CacheUtils.closeQuietly(inputStream);
        }
        doAfterDownload(needRetry, errorCode, fileLength);//下载完成上报
        return needRetry;
    }

    @Override
    protected void onDestroy() {
        // Runs once after the retry loop ends; removes this task from the manager's shared
        // fetchTasks map, which is keyed by the file md5.
        if (!TextUtils.isEmpty(miniProgramFileMd5)) {
            QADCacheMiniProgramManager.fetchTasks.remove(miniProgramFileMd5);
        }
        if (taskFinishListener != null) {
            taskFinishListener.onTaskDestroy();
        }
    }

    /**
     * 设置小程序下载管理类
     */
    public void setCacheMiniProgramManager(QADCacheMiniProgramManager cacheMiniProgramManager) {
        this.cacheMiniProgramManager = cacheMiniProgramManager;
    }

    public void setMiniProgramFileMd5(String miniProgramFileMd5) {
        this.miniProgramFileMd5 = miniProgramFileMd5;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setReportParams(Map<String, String> reportParams) {
        this.reportParams = reportParams;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置是否上报
     */
    public void setVrReportEnabled(boolean enableVrReport) {
        this.enableVrReport = enableVrReport;
    }
}
