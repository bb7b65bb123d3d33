/*
 * Downloads one splash-ad resource on a worker thread, retrying while the subclass's
 * fetchResources returns true, up to maxRetryCount extra attempts. Subclasses do the network work
 * and use saveFile to stream the body into tmpPath, resuming at the byte offset recorded in the
 * database item, and renameTmpToReal to move the finished file to path. The start and completion
 * of the download are reported once each, and the set* helpers write into the report result only
 * after onFetchStartReport has created it. When the retries end, the order is saved through
 * QAdSplashOrderResourceDao.
 */
package com.tencent.qqlive.qadsplash.cache.base;

import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.db.QAdSplashOrderResourceDao;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Fetch ad order resources from internet.
 */
public abstract class QADResourcesFetcher implements Runnable {

    private static final String TAG = "[Splash]QADResourcesFetcher";

    protected static final int NO_ERROR = 0;
    protected static final int MD5_ERROR = 1;
    protected static final int NETWORK_ERROR = 2;
    public static final int NO_DOWNLOAD_INFO = 3;
    protected int errorType = NO_ERROR;
    protected QADCacheFodderItem item;  //素材二级表下载url等替换参数信息
    protected SplashAdOrderInfo order;
    protected String url;
    protected String path;
    protected String tmpPath;
    protected int retryCount = 0;
    protected boolean enableContinueTransfer;
    protected int maxRetryCount;
    protected OnTaskFinishListener mOnTaskFinishListener;
    private boolean hasFetchStart = false;

    // 上报所用字段
    private long mStartTime = 0;
    /**
     * Byte offset to resume writing at, taken from the item's recorded progress when the item
     * constructor is used.
     */
    protected int start;
    private SplashChainReportFactory.DownloadReportResult mDownloadReportResult;

    protected abstract String getResourceType();

    protected String getFollowUResType() {
        return "0";
    }

    public QADResourcesFetcher(final SplashAdOrderInfo order, QADCacheFodderItem item, String path,
            String tmpPath, OnTaskFinishListener listener) {
        this.order = order;
        this.item = item;
        // The URL, resume offset, retry limit and resume flag all come from the item and the
        // splash config.
        this.url = item.url;
        this.start = item.progress;
        this.path = path;
        this.tmpPath = tmpPath;
        this.mOnTaskFinishListener = listener;
        this.maxRetryCount = QAdSplashConfigInstance.getPreloadMaxRetryCount();
        this.enableContinueTransfer = QAdSplashConfigInstance.enableContinueTransfer();
    }

    public QADResourcesFetcher(final SplashAdOrderInfo order, String url, String path, String tmpPath,
            OnTaskFinishListener listener) {
        // This constructor leaves item null, start 0 and maxRetryCount 0 unless a subclass sets
        // them, so run then calls fetchResources only once.
        this.order = order;
        this.url = url;
        this.path = path;
        this.tmpPath = tmpPath;
        this.mOnTaskFinishListener = listener;
    }

    /**
     * 服务端返回的文件大小，这个值单位为byte
     */
    protected int getServerResourceFileSize() {
        return 0;
    }

    public interface OnTaskFinishListener {

        void onTaskFinish(String path);
    }

    private String getDownloadFileMD5() {
        File file = new File(tmpPath);
        String md5;
        if (file.exists()) {
            md5 = QADUtil.toMd5(file);
        } else {
            // An empty string stands for a missing temporary file, so it never matches a real
            // hash.
            md5 = "";
        }
        return md5;
    }

    protected abstract boolean fetchResources();

    private boolean makeSureDirExist() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the parent directory of the final path is created.
        File file = new File(path);
        File fileDir = file.getParentFile();
        if (fileDir == null) {
            return false;
        }
        if (fileDir.exists()) {
            return true;
        }
        return fileDir.mkdirs();
    }

    private boolean renameFile(File sourceFile, File targetFile) {
        boolean result = false;
        if (sourceFile != null && sourceFile.exists() && targetFile != null) {
            try {
                result = sourceFile.renameTo(targetFile);
                QAdLog.d(TAG, "renameFile file, success = " + result + ";old path=" + sourceFile.getAbsolutePath()
                        + "new path=" + targetFile.getAbsolutePath());
            } catch (Throwable e) {
                QAdLog.e(TAG, e.getMessage());
            } finally {
                // 无论重命名是否成功，都删除原sourceFile
                sourceFile.delete();
            }
        }
        return result;
    }

    protected boolean renameTmpToReal() {
        return renameFile(new File(tmpPath), new File(path));
    }

    protected void deleteFile(File file) {
        if (file != null && file.exists()) {
            QAdLog.d(TAG, "delete file, path=" + file.getAbsolutePath());
            file.delete();
        }
    }

    protected int getMaxRetryCount() {
        QAdLog.d(TAG, "getMaxRetryCount = " + maxRetryCount);
        return maxRetryCount;
    }

    @Override
    public void run() {
        // fetchResources returning true means "try again". The limit is checked first, so with
        // maxRetryCount 2 there are at most three calls (retryCount 0, 1, 2).
        while (retryCount <= maxRetryCount && fetchResources()) {
            retryCount++;
        }
        // Reporting and saving happen once, after the last attempt, whatever its outcome.
        onFetchCompleteReport();
        QAdSplashOrderResourceDao.saveItem(order);
    }

    protected void saveFile(InputStream is) {
        if (is == null) {
            // Each failure path records its own error code in the report before returning.
            setDownloadResult(false, 7);
            return;
        }
        if (!makeSureDirExist()) {
            setDownloadResult(false, 8);
            return;
        }

        RandomAccessFile raf = null;
        byte[] buffer = new byte[16 * 1024];
        int len;
        try {
            // Mode "rwd" writes content to storage synchronously, and seeking to start appends
            // after the bytes an earlier attempt already wrote.
            raf = new RandomAccessFile(tmpPath, "rwd");
            raf.seek(start);
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                raf.write(buffer, 0, len);
                item.progress = item.progress + len;
                // Progress is saved after every 16 KB chunk, so an interrupted download can later
                // resume from the last chunk written.
                item.updateProgress();
            }
            if (item.fileSize == 0) {
                // With no size from the server, the bytes written so far become the recorded size.
                item.fileSize = item.progress;
                item.update();
            }

        } catch (Throwable e) {
            QAdLog.e(TAG, "saveFile error." + e.getMessage());
            setDownloadResult(false, 10);
        } finally {
            SplashUtils.closeQuietly(raf);
        }
    }

    protected void onFetchStartReport() {
        // Only the first attempt starts the timer and the report, so costTime covers all retries.
        if (retryCount > 0) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        hasFetchStart = true;
        mDownloadReportResult = new SplashChainReportFactory.DownloadReportResult();
        mDownloadReportResult.setNetFileSize(getServerResourceFileSize());
        SplashVrReportHandler.doVRChainReport(
                SplashChainReportFactory.getPreloadResourceDownloadInfo(order, item, false, mDownloadReportResult,
                        0,
                        getResourceType()));
    }

    protected void onFetchCompleteReport() {
        if (!hasFetchStart) {
            return;
        }
        // Clearing the flag makes the completion report fire at most once per start report.
        hasFetchStart = false;
        long costTime = System.currentTimeMillis() - mStartTime;
        SplashVrReportHandler.doVRChainReport(
                SplashChainReportFactory.getPreloadResourceDownloadInfo(order, item, true, mDownloadReportResult,
                        costTime,
                        getResourceType()));
    }

    protected void setMd5ValidateRet(int md5ValidateRet) {
        // Before onFetchStartReport runs there is no result object, and these setters do nothing.
        if (mDownloadReportResult != null) {
            mDownloadReportResult.setMd5ValidateRet(md5ValidateRet);
        }
    }

    protected void setDownloadResult(boolean isSuccess) {
        if (mDownloadReportResult != null) {
            mDownloadReportResult.setResult(isSuccess);
        }
    }

    protected void setDownloadResult(boolean isSuccess, int errCode) {
        if (mDownloadReportResult != null) {
            mDownloadReportResult.setResult(isSuccess, errCode);
        }
    }

    protected void setDownloadContentFileSize(int fileSize) {
        if (mDownloadReportResult != null) {
            mDownloadReportResult.setContentFileSize(fileSize);
        }
    }

    protected void setDownloadErrorCode(int code) {
        if (mDownloadReportResult != null) {
            mDownloadReportResult.setErrorCode(code);
        }
    }
}
