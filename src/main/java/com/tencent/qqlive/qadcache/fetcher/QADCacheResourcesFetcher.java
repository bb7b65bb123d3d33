/*
 * Runs resumable resource downloads on a Runnable. doRun repeats the subclass's fetchResources
 * while it returns true and the retry count allows, then calls onDestroy. saveFile writes from
 * offset start into the temporary file while advancing item.progress. renameTmpToReal moves the
 * result to the final path.
 */
package com.tencent.qqlive.qadcache.fetcher;

import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadcache.cachemanager.QADCacheMiniProgramManager;
import com.tencent.qqlive.qadcache.util.CacheUtils;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class QADCacheResourcesFetcher implements Runnable {

    /**
     * The codes stored in errorType; the subclass also uses NO_DOWNLOAD_INFO as a report state.
     */
    protected static final int MD5_ERROR = 1;
    protected static final int NETWORK_ERROR = 2;
    public static final int NO_DOWNLOAD_INFO = 3;
    protected static final int NO_ERROR = 0;
    private static final String TAG = "[QAdCache]QADCacheResourcesFetcher";

    protected int errorType = NO_ERROR;
    protected QADCacheFodderItem item;
    protected int maxRetryCount;
    protected OnTaskFinishListener taskFinishListener;
    protected String path;
    protected int retryCount = 0;
    /**
     * Resume offset copied from item.progress at construction; saveFile seeks here but does not
     * move it.
     */
    protected int start;
    protected String tmpPath;
    protected String url;

    public QADCacheResourcesFetcher(QADCacheFodderItem cacheFodderItem, String path, String tmpPath, OnTaskFinishListener onTaskFinishListener) {
        this.item = cacheFodderItem;
        this.url = cacheFodderItem.url;
        this.start = cacheFodderItem.progress;
        this.path = path;
        this.tmpPath = tmpPath;
        QAdSplashConfig adSplashConfig = QAdCommonConfigManager.shareInstance().getSplashConfig();
        // Defaults to 3 only when there is no splash config; a configured 0 allows a single
        // attempt.
        this.maxRetryCount = adSplashConfig != null ? adSplashConfig.splashPreloadRetryTimes : 3;
        this.taskFinishListener = onTaskFinishListener;
    }

    private String getDownloadFileMD5() {
        File file = new File(this.tmpPath);
        return file.exists() ? QADUtil.toMd5(file) : "";
    }

    private boolean renameFile(File file, File targetFile) {
        boolean result = false;
        if (file != null && file.exists() && targetFile != null) {
            try {
                result = file.renameTo(targetFile);
                QAdLog.d(TAG, "renameFile file, success = " + result + ";old path=" + file.getAbsolutePath() + "new path=" + targetFile.getAbsolutePath());
            } catch (Throwable th) {
                QAdLog.e(TAG, th.getMessage());
            } finally {
                // Runs after both success and failure, so a failed rename also deletes the partial
                // source file.
                file.delete();
            }
        }
        return result;
    }

    protected abstract boolean fetchResources();

    protected void deleteFile(File file) {
        if (file != null && file.exists()) {
            QAdLog.d(TAG, "delete file, path=" + file.getAbsolutePath());
            file.delete();
        }
    }

    protected void doRun() {
        try {
            // retryCount starts at 0 and is checked before each call, so a maxRetryCount of 3
            // allows up to 4 calls, and the count of 4 after the fourth true return ends the loop.
            while (this.retryCount <= this.maxRetryCount && fetchResources()) {
                this.retryCount++;
            }
        } finally {
            onDestroy();
        }
    }

    protected String getFollowUResType() {
        return "0";
    }

    protected int getMaxRetryCount() {
        QAdLog.d(TAG, "getMaxRetryCount = " + this.maxRetryCount);
        return this.maxRetryCount;
    }

    protected abstract void onDestroy();

    protected boolean renameTmpToReal() {
        return renameFile(new File(this.tmpPath), new File(this.path));
    }

    @Override // java.lang.Runnable
    public void run() {
        QAdLog.i(TAG, "QADCacheResourcesFetcher run");
        // The manager's class lock is held only while logging, so this waits for any current
        // holder but does not keep the lock during the download.
        synchronized (QADCacheMiniProgramManager.class) {
            QAdLog.d(TAG, "run fetch");
        }
        doRun();
    }

    protected void saveFile(InputStream inputStream) {
        RandomAccessFile randomAccessFile = null;
        try {
            byte[] buffer = new byte[16384];
            // Mode rwd writes content to storage synchronously, and the seek places the bytes at
            // the resume offset of an existing partial file.
            randomAccessFile = new RandomAccessFile(this.tmpPath, "rwd");
            randomAccessFile.seek((long) this.start);
            while (true) {
                int len = inputStream.read(buffer, 0, 16384);
                if (len == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, len);
                // Each chunk advances item.progress, which fetchResources compares with fileSize
                // to decide whether the download is complete.
                this.item.progress += len;
                this.item.updateProgress();
            }
            // A fileSize of 0 means the size is unknown, so the bytes received become the size and
            // the completeness check then passes.
            if (this.item.fileSize == 0) {
                this.item.fileSize = this.item.progress;
                this.item.update();
            }
        } catch (Throwable th) {
            // Errors are only logged; the caller sees them as progress falling short of fileSize.
            QAdLog.e(TAG, "saveFile error." + th.getMessage());
        } finally {
            CacheUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * onTaskFinish receives the url after a successful download; onTaskDestroy runs when the task
     * ends.
     */
    public interface OnTaskFinishListener {
        void onTaskDestroy();

        void onTaskFinish(String url);
    }
}
