/*
 * Keeps a directory of downloaded splash-ad files (image or video, as getFodderType reports)
 * together with their database records, and prunes both by age and by total size. Subclasses
 * supply the key-to-path mapping, validation and downloading; this base class tracks which keys
 * are being downloaded, drops keys whose file already exists from a download list, and refreshes
 * the timestamps of those files. updateCache first deletes files older than getExpiredTime, then
 * deletes more files in modification-time order until the directory is under maxSize.
 * updateDBCache applies the same age rule to the database records.
 */
package com.tencent.qqlive.qadsplash.cache.base;

import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.Utils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class QADFodderManager {
    private static final String TAG = "[Splash]QADFodderManager";

    public static final int FILE_NOT_FOUND = 0;
    public static final int MD5_ERROR = -1;
    public static final int FILE_NOT_FINISH = -2;
    /**
     * Result codes returned by validateFileMd5 and validateFileForReason; VALID is the only
     * positive value.
     */
    public static final int CONTENT_NOT_FOUND = -3; //在容器中没找到这个素材的内容，比如素材key和容器key不匹配
    public static final int VALID = 1;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    protected static final String TMP_SUFFIX = ".tmp";
    protected static final long MAX_CACHE_DURATION = 7 * 24 * 60 * 60 * 1000L; //7天

    @Retention(RetentionPolicy.SOURCE)
    public @interface ValidateFileResult {

    }

    /**
     * Keys of downloads in flight; the copy-on-write set allows reads and writes from different
     * threads without extra locking.
     */
    private final CopyOnWriteArraySet<String> downloadingSet = new CopyOnWriteArraySet<>();//正在下载的key
    protected String path;
    protected String p2pDataDir;
    protected String suffix;
    protected long maxSize;
    /**
     * A value of zero or less here makes getExpiredTime fall back to seven days.
     */
    protected long expiredTime;

    /**
     * 根据数据库admd记录更新数据库create_time字段
     */
    private void updateDBCreateTime(String md5, long time) {
        // Exceptions are logged and swallowed, so a database failure never stops the file
        // timestamp refresh that runs before it.
        try {
            QADCacheFodderItem item = QADCacheFodderItem.getRecord(md5);
            // Only finished records are touched; a partial download keeps its original create time
            // and so can still expire.
            if (item == null || !item.isFinished()) {
                return;
            }

            long lastTime = item.createdTime;
            item.updateCreateTime(time);
            QAdLog.d(TAG, "updateDBCreateTime, update db create_time, old: "
                    + Utils.formatDate("yyyy-MM-dd HH:mm:ss", lastTime)
                    + ", last: "
                    + Utils.formatDate("yyyy-MM-dd HH:mm:ss", time));
        } catch (Exception e) {
            QAdLog.e(TAG, e, "update create_time error, key: " + md5);
        }
    }

    /**
     * 更新文件最后一次修改时间为当前时间
     */
    private void updateFileModifyDate(String md5, long time) {
        String filePath = getFileName(md5);
        QAdLog.d(TAG, "updateFileModifyDate, key: " + md5
                + ", filePath: " + filePath);
        // getFileName is abstract and may return null for a key it cannot map; there is then no
        // file to touch.
        if (filePath == null) {
            QAdLog.w(TAG, "file path is null");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            try {
                long lastTime = file.lastModified();
                // The file's own modification time is what updateCache compares against the expiry
                // and sorts by, so refreshing it keeps the file from being pruned.
                file.setLastModified(time);
                QAdLog.d(TAG, "file modify date, old: "
                        + Utils.formatDate("yyyy-MM-dd HH:mm:ss", lastTime)
                        + ", last: "
                        + Utils.formatDate("yyyy-MM-dd HH:mm:ss", file.lastModified()));

            } catch (Exception e) {
                QAdLog.e(TAG, e, "update file modify date error");
            }
        }
    }

    //资源下载
    public abstract void loadResource(List<SplashAdOrderInfo> orderInfoList);

    protected void addDownloadingKey(String key) {
        // Empty or null keys are never stored, so isDownloadingKey returns false for them.
        if (!TextUtils.isEmpty(key)) {
            downloadingSet.add(key);
        }
        QAdLog.i(TAG, "addDownloadingKey, key:" + key);
    }

    protected boolean isDownloadingKey(String key) {
        return downloadingSet.contains(key);
    }

    protected void removeDownloadingKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            downloadingSet.remove(key);
        }
        QAdLog.i(TAG, "removeDownloadingKey, key:" + key);
    }

    /**
     * 用该key值判断文件是否存在
     *
     * @param key admd/url(视频，kvMap)
     */
    protected boolean checkFileExistsAndVaild(String key) {
        String filePath = getFileName(key);
        // Only existence is checked here; the content is not hashed. An empty path from
        // getFileName counts as missing.
        boolean isExist = !TextUtils.isEmpty(filePath) && new File(filePath).exists();
        QAdLog.d(TAG, "checkFileExists, key: " + key
                + ", filePath: " + filePath
                + ", isExist: " + isExist);
        return isExist;
    }


    protected boolean fileExists(File file) {
        return file != null && file.exists();
    }

    protected int getFodderType() {
        return 0;
    }

    /**
     * 过滤出本地文件已存在的key，从keys中移除并返回
     *
     * @param keys admd/url(视频)/kv(非视频的多url)
     * @return 本地文件已存在的key
     */
    protected List<String> filterDownloadedItem(List<String> keys) {
        List<String> downloadFinished = new ArrayList<>();
        // Null and empty input both yield an empty result, and the caller's list is left as it
        // was.
        if (keys == null || keys.isEmpty()) {
            QAdLog.d(TAG, "下载队列为空，不需要过滤已经下载文件");
            return downloadFinished;
        }
        Iterator<String> iteratorKeys = keys.iterator();
        while (iteratorKeys.hasNext()) {
            String key = iteratorKeys.next();
            if (checkFileExistsAndVaild(key)) {
                // Removing through the iterator changes the caller's list in place, so that list
                // must support removal; what remains afterwards are the keys that still need
                // downloading.
                iteratorKeys.remove();
                downloadFinished.add(key);
            }
        }
        return downloadFinished;
    }

    protected void filterDownloadedItemAndUpdateModifyDate(final List<String> keys) {
        List<String> validKeys = filterDownloadedItem(keys);
        for (String key : validKeys) {
            // Each file found locally gets a fresh timestamp in both the file system and the
            // database, so an item that is still wanted does not expire.
            updateFileAndDBModifyDate(key);
        }
    }

    protected void updateFileAndDBModifyDate(String md5) {
        // One timestamp is shared by the file and the database so the two ages stay equal.
        long time = System.currentTimeMillis();
        updateFileModifyDate(md5, time);
        updateDBCreateTime(md5, time);
    }

    public abstract String getFileName(String key);

    public abstract String getTmpFileName(String key);

    /**
     * 验证本地缓存md5
     */
    protected int validateFileMd5(String path, String md5) {
        // Returns FILE_NOT_FOUND if the file is missing, VALID if no md5 is given or the hash
        // matches (case-insensitively), and MD5_ERROR after deleting a file whose hash differs.
        File file = new File(path);
        if (!file.exists()) {
            QAdLog.i(TAG, "validateFileMd5, return 0, file not exist.");
            return FILE_NOT_FOUND;
        }
        //如果没md5，直接返回true
        if (TextUtils.isEmpty(md5)) {
            return VALID;
        }
        String fileMd5 = QADUtil.toMd5(file);
        QAdLog.i(TAG, "validateFileMd5, destMD5=" + md5 + ";fileMd5=" + fileMd5);
        if (md5.equalsIgnoreCase(fileMd5)) {
            QAdLog.i(TAG, "validateFileMd5 succeed");
            // A verified file gets a fresh modification time, which delays its pruning by
            // updateCache.
            file.setLastModified(System.currentTimeMillis());
            return VALID;
        } else {
            file.delete();
            QAdLog.i(TAG, "validateFileMd5 failed");
            return MD5_ERROR;
        }
    }

    public abstract boolean validateFile(String md5);

    public abstract int validateFileForReason(String md5);

    public String getMd5FromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String md5 = "?md5=";
        int position = url.indexOf(md5);
        if (position < 0) {
            md5 = "&md5=";
            position = url.indexOf(md5);
        }
        if (position > 0) {
            int start = position + md5.length();
            int end = url.indexOf('&', start);
            return end < 0 ? url.substring(start) : url.substring(start, end);
        }
        return null;
    }

    /**
     * 更新缓存
     */
    public void updateCache() {
        updateCache(path, maxSize);
    }

    /*删除数据库中已过期的记录*/
    protected void updateDBCache() {
        List<QADCacheFodderItem> items = QADCacheFodderItem.getRecordByFodderType(getFodderType());
        if (AdCoreUtils.isEmpty(items)) {
            return;
        }
        long time = System.currentTimeMillis();
        for (QADCacheFodderItem item : items) {
            //过期了，删除
            if ((time - item.createdTime) > getExpiredTime()) {
                QAdLog.d(TAG, "updateDBCache, record expired, vid=" + item.vid);
                QADCacheFodderItem.delete(item.vid);
            }
        }
    }

    /**
     * 删除目录中过期的文件，超出maxSize时按修改时间顺序继续删除
     */
    private void updateCache(final String dirPath, final long maxSize) {
        QAdLog.d(TAG, "updateCache, dirPath: " + dirPath);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            QAdLog.d(TAG, "updateCache, dir not exist, return.");
            return;
        }
        File[] files = dir.listFiles();
        long time = System.currentTimeMillis();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    //过期的文件直接删除
                    if (time - file.lastModified() > getExpiredTime()) {
                        file.delete();
                        QAdLog.d(TAG, "updateCache, file expired, fileName: " + file.getName());
                    }
                }
            }
        }
        long currentSize = getCacheSize(dirPath);
        if (currentSize > maxSize) {
            // Size pass: files are taken in the order SplashUtils.sortFileByModifyTime leaves
            // them, and each deleted file's length is subtracted. With maxSize 100 and files of
            // 30, 40 and 50 bytes (total 120), deleting the first leaves 90, which is below 100,
            // so the loop stops.
            files = getCacheFiles(dirPath);
            if (files != null) {
                for (File file : files) {
                    if (file != null) {
                        QAdLog.d(TAG, "file deleted: " + file.getName());
                        currentSize = currentSize - file.length();
                        file.delete();
                    }

                    // The check runs after every entry, including null ones, and stops only once
                    // the size is strictly below maxSize.
                    if (currentSize < maxSize) {
                        break;
                    }
                }
            }
        }
    }

    protected final File[] getCacheFiles(final String dirPath) {
        File dir = new File(dirPath);
        File[] files = null;
        if (dir.exists()) {
            files = dir.listFiles();
            if (files != null) {
                SplashUtils.sortFileByModifyTime(files);
            }
        }
        return files;
    }

    /**
     * Sums the lengths of the directory's direct entries only, without descending into
     * subdirectories; a missing directory gives 0.
     */
    protected final long getCacheSize(final String dirPath) {
        long size = 0;
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size = size + file.length();
                }
            }
        }
        return size;
    }

    protected long getExpiredTime() {
        // The seven-day default is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms and is cached in
        // expiredTime, so it is computed once.
        if (expiredTime <= 0) {
            int day = 7; //缓存7天
            expiredTime = day * 24 * 60 * 60 * 1000L;
            if (expiredTime <= 0) {
                expiredTime = MAX_CACHE_DURATION;
            }
        }
        return expiredTime;
    }


}
