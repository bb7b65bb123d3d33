/*
 * Base class for per-type cache managers that keep downloaded ad files on disk and their records
 * in the cache table. Subclasses supply the final and temporary file path for a key (a URL or
 * vid), the validation rule, the expiry period and the fodder type. This class uses them to drop
 * already-downloaded keys from a download queue, refresh file and record timestamps, check MD5s,
 * list and size a cache folder, and purge expired rows. Timestamp refresh passes the same key to
 * getFileName for the file and to QADCacheFodderItem.getRecord for the row, so both must accept
 * it.
 */
package com.tencent.qqlive.qadcache.base;

import android.text.TextUtils;

import com.tencent.qqlive.qadcache.util.CacheUtils;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.Utils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class QADCacheFodderManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ValidateFileResult {
    }

    /**
     * Result codes for validateFileForReason; validateFileMd5 returns the same numbers 1, 0 and -1
     * for its three outcomes.
     */
    public static final int VALID = 1;
    public static final int MD5_ERROR = -1;
    public static final int FILE_NOT_FOUND = 0;
    public static final int FILE_NOT_FINISH = -2;
    public static final int KEY_NOT_FOUND = -3;

    protected static final String TMP_SUFFIX = ".tmp";
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000.
     */
    protected static final long MAX_CACHE_DURATION = 7 * 24 * 60 * 60 * 1000l;

    private static final String TAG = "[QAdCache]QADCacheFodderManager";
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    protected String path;
    protected String suffix;
    protected long maxSize;
    protected long expiredTime;

    /**
     * 各模块自定义机制验证缓存文件可用
     * 
     * @param key 下载URL或者VID
     * @return 文件是否可用
     */
    public abstract boolean validateFile(String key);

    /**
     * 各模块自定义机制验证缓存文件可用，并返回验证结果
     * 
     * @param key 下载URL或者VID
     * @return {@link ValidateFileResult}
     */
    @ValidateFileResult
    public abstract int validateFileForReason(String key);

    /**
     * 获取各模块文件正式的文件名称
     *
     * @param key 下载URL或者VID
     * @return 正式文件名称
     */
    public abstract String getFileName(String key);
    protected abstract long getExpiredTime();
    /**
     * 文件是否存在（文件路径非空）
     * 
     * @param key 下载URL或者VID
     * @return 文件是否存在
     */
    protected boolean checkFileExistsAndVaild(String key) {
        // Only existence is tested: returns true when getFileName gives a non-empty path and a
        // file exists there. Its size and content are not examined.
        boolean isExist = false;
        String filePath = getFileName(key);
        if(!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            isExist = file.exists();
        }
        QAdLog.d(TAG, "checkFileExists, key: " + key + ", filePath: " + filePath + ", isExist: " + isExist);
        return isExist;
    }

    /**
     * 获取各模块的临时文件名称
     *
     * @param key 下载URL或者VID
     * @return 临时文件名称
     */
    public abstract String getTmpFileName(String key);

    /**
     * 从下载队列中移除已经下载的元素，并返回这些已下载的元素
     */
    protected List<String> filterDownloadedItem(List<String> items) {
        // The input list is changed in place: each key whose file exists is removed from items and
        // added to the returned list, so items ends up holding only keys still to download. A null
        // or empty list returns an empty list. Removal goes through the iterator because removing
        // through the list during the loop would throw ConcurrentModificationException.
        List<String> ret = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            QAdLog.d(TAG, "\u4e0b\u8f7d\u961f\u5217\u4e3a\u7a7a\uff0c\u4e0d\u9700\u8981\u8fc7\u6ee4\u5df2\u7ecf\u4e0b\u8f7d\u6587\u4ef6");
            return ret;
        }
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (checkFileExistsAndVaild(item)) {
                iterator.remove();
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * 从下载队列中移除完成的文件，并且更新每个文件的数据库创建时间和文件修改时间
     */
    protected void filterDownloadedItemAndUpdateModifyDate(List<String> items) {
        // Each key found on disk gets its file modification time and its row's created_time set to
        // the same moment.
        List<String> downloadedItems = filterDownloadedItem(items);
        for (String item : downloadedItems) {
            updateFileAndDBModifyDate(item);
        }
    }

    /**
     * Returns 0 when no file is at filePath. Returns 1 when destMD5 is empty, with no hash
     * computed, or when it matches the file's hash ignoring case. Returns -1 on a mismatch. A
     * match also sets the file's modification time to now, while a mismatch deletes the file, so a
     * repeat call returns 0.
     */
    protected int validateFileMd5(String filePath, String destMD5) {
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            QAdLog.i(TAG, "validateFileMd5, return 0, file not exist.");
            return 0; // not found
        } else {
            if (TextUtils.isEmpty(destMD5)) {
                return 1; // md5 empty, don't need to validate, return 1;
            }
            String fileMD5 = QADUtil.toMd5(targetFile);
            QAdLog.i(TAG, "validateFileMd5, destMD5=" + destMD5 + ";fileMd5=" + fileMD5);
            if (destMD5.equalsIgnoreCase(fileMD5)) {
                QAdLog.i(TAG, "validateFileMd5 succeed");
                targetFile.setLastModified(System.currentTimeMillis());
                return 1; // success
            } else {
                targetFile.delete();
                QAdLog.i(TAG, "validateFileMd5 failed");
                return -1; // md5 assert fail
            }
        }
    }
    /**
     * 文件是否存在
     *
     * @return 文件是否存在
     */
    protected boolean fileExists(File file) {
        return file != null && file.exists();
    }
    /**
     * 更新文件的系统修改时间，并且更新数据库中的创建时间
     */
    protected void updateFileAndDBModifyDate(String key) {
        // 更新时间
        long currentTimeMillis = System.currentTimeMillis();
        // One timestamp is shared so that the file time and the record's created_time agree.
        updateFileModifyDate(key, currentTimeMillis);
        updateDBCreateTime(key, currentTimeMillis);
    }

    /**
     * 更新数据库中已下载完成文件的创建时间
     */
    private void updateDBCreateTime(String key, long createTime) {
        // The key is used as a vid for the lookup. Only rows that pass isFinished get a new
        // created_time; a missing or partial record is left alone.
        try {
            QADCacheFodderItem fodderItem = QADCacheFodderItem.getRecord(key);
            if (fodderItem == null || !fodderItem.isFinished()) {
                return;
            }
            long createTimeOld = fodderItem.createdTime;
            fodderItem.updateCreateTime(createTime);
            QAdLog.d(TAG, "updateDBCreateTime, update db create_time, old: " + Utils.formatDate("yyyy-MM-dd HH:mm:ss", createTimeOld) + ", last: " + Utils.formatDate("yyyy-MM-dd HH:mm:ss", createTime));
        } catch (Exception e) {
            QAdLog.e(TAG, e, "update create_time error, key: " + key);
        }
    }

    /**
     * 更新文件的系统修改时间
     */
    private void updateFileModifyDate(String key, long modifyTime) {
        String filePath = getFileName(key);
        QAdLog.d(TAG, "updateFileModifyDate, key: " + key + ", filePath: " + filePath);
        if (filePath == null) {
            QAdLog.w(TAG, "file path is null");
            return;
        }

        File file = new File(filePath);
        if (file.exists()) {
            try {
                long modifyTimeOld = file.lastModified();
                file.setLastModified(modifyTime);
                QAdLog.d(TAG, "file modify date, old: " + Utils.formatDate("yyyy-MM-dd HH:mm:ss", modifyTimeOld) + ", last: " + Utils.formatDate("yyyy-MM-dd HH:mm:ss", file.lastModified()));
            } catch (Exception e) {
                QAdLog.e(TAG, e, "update file modify date error");
            }
        }
    }

    protected final File[] getCacheFiles(String path) {
        // 目录
        File folder = new File(path);
        // Returns null when the folder does not exist or cannot be listed. Otherwise the entries
        // are ordered by CacheUtils.sortFileByModifyTime before being returned.
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                CacheUtils.sortFileByModifyTime(files);
            }
            return files;
        } else {
            return null;
        }
    }

    /**
     * Sums File.length() over the folder's direct entries only, without descending into
     * subfolders. A missing or unlistable folder gives 0.
     */
    protected final long getCacheSize(String path) {
        long ret = 0l;
        // 目录
        File folder = new File(path);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    ret = ret + file.length();
                }
            }
        }
        return ret;
    }

    /**
    * 通过每个模块判断本地文件过期时间，删除已经过期的记录。
    * <p>
    *    每个Manager 有对应的fodderType，
    *    所以对应的每一个具体的Manager update数据库的时候通过fodderType过滤掉其他类型的，
    *    保证预期的每一个Manager都是更新自己的。
    * </p>
    */
    protected void updateDBCache() {
        // Only this manager's rows are read, selected by getFodderType().
        List<QADCacheFodderItem> items = QADCacheFodderItem.getRecordByFodderType(getFodderType());
        if (AdCoreUtils.isEmpty(items)) {
            return;
        }
        long current = System.currentTimeMillis();
        for (QADCacheFodderItem item : items) {
            // Age is measured from created_time, which updateFileAndDBModifyDate refreshes for
            // finished files. Example: if getExpiredTime() returns 604,800,000, a row created 8
            // days ago has age 691,200,000, exceeds the limit and is deleted, while a row created
            // 6 days ago stays. Only the row is deleted here, not the file on disk.
            if ((current - item.createdTime) > getExpiredTime()) {
                QAdLog.d(TAG, "updateDBCache, record expired, vid=" + item.vid);
                QADCacheFodderItem.delete(item.vid);
            }
        }
    }

    /**
     * Subclasses override this. The default 0 matches none of the FODDER_TYPE constants, so
     * updateDBCache then acts only on rows stored with type 0.
     */
    protected int getFodderType() {
        return 0;
    }
}
