/*
 * Caches splash image and video files under the app's files directory, naming each file by its key
 * plus a suffix. downloadSync skips URLs whose cached file already validates, and lets only one
 * thread download a given key at a time. It streams to a temporary file, renames it into place,
 * checks its MD5 against the md5 carried in the URL, and records a finished fodder item on
 * success. loadResource runs downloadSync for every picture and video URL of the given orders,
 * then calls updateCache. Subclasses change the directory, key rule, suffix and fodder type.
 */
package com.tencent.qqlive.qadsplash.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.cache.base.QADFodderManager;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏图片与视频素材：按 URL 中的 md5 命名缓存，下载后校验 MD5，不符即删除。
 */
public class QADImageManager extends QADFodderManager {
    private static final String TAG = "QADImageManager";
    private static final String DIR = "qad_splash_fodder";
    /**
     * 100 MB, handed to the base manager as its maxSize.
     */
    private static final long MAX_SIZE = 100 * 1024 * 1024L;
    private static final QADImageManager INSTANCE = new QADImageManager();

    public static QADImageManager get() {
        return INSTANCE;
    }

    protected QADImageManager() {
        maxSize = MAX_SIZE;
        suffix = "";
    }

    /**
     * 缓存目录名（应用 files 目录下）。
     */
    protected String getDirName() {
        return DIR;
    }

    /**
     * Creates the directory on first use and also stores its absolute path in the inherited path
     * field; returns null when there is no app context.
     */
    private String getDir() {
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), getDirName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = dir.getAbsolutePath();
        return path;
    }

    /**
     * 素材的缓存 key：URL 中的 md5，没有时用 URL 的 MD5。
     */
    protected String getKey(String url) {
        String md5 = getMd5FromUrl(url);
        // Prefers the md5 found in the URL, lower-cased so keys match regardless of case, and
        // falls back to the MD5 of the whole URL.
        return TextUtils.isEmpty(md5) ? com.tencent.qqlive.qadconfig.util.QADUtil.toMd5(url) : md5.toLowerCase();
    }

    @Override
    public String getFileName(String key) {
        String dir = getDir();
        // Null when there is no directory or the key is empty; callers treat null as "no file".
        return dir == null || TextUtils.isEmpty(key) ? null : dir + File.separator + key + suffix;
    }

    @Override
    public String getTmpFileName(String key) {
        String name = getFileName(key);
        return name == null ? null : name + TMP_SUFFIX;
    }

    @Override
    public boolean validateFile(String md5) {
        // True only when the detailed check returns VALID.
        return validateFileForReason(md5) == VALID;
    }

    @Override
    public int validateFileForReason(String md5) {
        String fileName = getFileName(md5);
        // A key with no resolvable file name is reported as FILE_NOT_FOUND without touching disk.
        return fileName == null ? FILE_NOT_FOUND : validateFileMd5(fileName, md5);
    }

    /**
     * URL 对应的素材已缓存且 MD5 一致。
     */
    public boolean validateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String md5 = getMd5FromUrl(url);
        // The file is located by getKey but checked against the md5 taken from the URL.
        String fileName = getFileName(getKey(url));
        return fileName != null && validateFileMd5(fileName, md5) == VALID;
    }

    public boolean isFileExists(String url) {
        String fileName = TextUtils.isEmpty(url) ? null : getFileName(getKey(url));
        return fileName != null && new File(fileName).exists();
    }

    public String getFilePathByUrl(String url) {
        return TextUtils.isEmpty(url) ? null : getFileName(getKey(url));
    }

    public Bitmap getCacheFile(String filePath) {
        // Decodes the whole file with default options; returns null for an empty path or a missing
        // file.
        return TextUtils.isEmpty(filePath) || !new File(filePath).exists() ? null : BitmapFactory.decodeFile(filePath);
    }

    @Override
    public void loadResource(List<SplashAdOrderInfo> orderInfoList) {
        if (orderInfoList == null) {
            return;
        }
        for (SplashAdOrderInfo order : orderInfoList) {
            // Orders without UI info are skipped; each order contributes at most its picture URL
            // and its video URL.
            if (order == null || order.splashUIInfo == null) {
                continue;
            }
            List<String> urls = new ArrayList<>();
            if (order.splashUIInfo.pictureInfo != null) {
                urls.add(order.splashUIInfo.pictureInfo.picUrl);
            }
            if (order.splashUIInfo.videoInfo != null) {
                urls.add(order.splashUIInfo.videoInfo.videoUrl);
            }
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    downloadSync(url, order);
                }
            }
        }
        // Runs once, after all the downloads for the list have finished.
        updateCache();
    }

    /**
     * 同步下载素材（子线程调用）：已缓存且校验通过时跳过；下载到临时文件后改名并校验 MD5。
     */
    public boolean downloadSync(String url, SplashAdOrderInfo order) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String key = getKey(url);
        // A cached file that already validates has its dates refreshed and is not downloaded
        // again.
        if (validateUrl(url)) {
            updateFileAndDBModifyDate(key);
            return true;
        }
        // Check and add happen under one lock so two threads cannot both start the same key. The
        // second caller gets false at once, even if the first download later succeeds.
        synchronized (this) {
            if (isDownloadingKey(key)) {
                return false;
            }
            addDownloadingKey(key);
        }
        String tmpName = getTmpFileName(key);
        String fileName = getFileName(key);
        HttpURLConnection connection = null;
        try {
            // A null temp name means no context or no key; the finally block still releases the
            // downloading key.
            if (tmpName == null) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 s to connect and 10 s between reads; any other status than 200 ends with false.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                QAdLog.w(TAG, "download http " + connection.getResponseCode() + ", url=" + url);
                return false;
            }
            File tmp = new File(tmpName);
            // Both streams close before the rename, so the temp file is complete when it is moved.
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            }
            File target = new File(fileName);
            // If the rename fails, the temp file is deleted and nothing is recorded.
            if (!tmp.renameTo(target)) {
                tmp.delete();
                return false;
            }
            // Validated after the move, so the file is already under its final name when its MD5
            // is checked.
            int result = validateFileMd5(fileName, getMd5FromUrl(url));
            QAdLog.i(TAG, "download finish, url=" + url + ", validate=" + result);
            if (result == VALID) {
                QADCacheFodderItem item = new QADCacheFodderItem(key, getMd5FromUrl(url), url, getFodderType());
                item.fileStatus = QADCacheFodderItem.FileStatus.FINISH;
                item.fileSize = (int) target.length();
                item.progress = item.fileSize;
                // The old row for the key is deleted before the insert, so each key keeps a single
                // record.
                QADCacheFodderItem.delete(key);
                item.insert();
                return true;
            }
            return false;
        } catch (Throwable t) {
            QAdLog.e(TAG, t, "download error, url=" + url);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Always runs, so a key is never left marked as downloading after any exit path.
            removeDownloadingKey(key);
        }
    }
}
