/*
 * Maps one row of the cache table to a mutable object and wraps the DBHelper calls for reading,
 * inserting, updating and deleting rows. Rows are keyed by vid: each update method writes only the
 * columns it names to the row whose vid matches this item's vid field. The delete and read methods
 * filter on vid, on vid plus md5, or on fodder type. Read methods copy cursor columns by position
 * into a fresh item, close the cursor in a finally block, and return null or an empty list when
 * the query fails or finds nothing. An item is built by a public constructor, stored with
 * insert(), and then kept in step through the update methods as download state changes.
 */
package com.tencent.qqlive.qadcache.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdVidUrlInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Data model which records information of local files.
 */
public class QADCacheFodderItem {

    public String url;//原始url
    public String md5;//文件md5
    public String vid;//VID，视频的唯一标志
    public int fileSize;//文件的大小
    public int progress;//文件下载进度
    /**
     * -1 marks an item whose time was never set. The public constructors set it to 0, and the read
     * methods overwrite it from the time column.
     */
    public long time = -1;//记录文件的最后修改时间
    public boolean isValid;//文件是否有效，下载完成且文件md5校验后判断为true（备注：暂时无用没有同步到数据库）
    public long createdTime;//文件创建时间
    public int fileStatus;//文件下载状态
    public int videoFormat;//视频Format
    public int fodderType;//素材类型区分

    // 素材类型
    public static final int FODDER_TYPE_VIDEO = 1; // 视频
    public static final int FODDER_TYPE_H5 = 2; // H5
    public static final int FODDER_TYPE_MINI_PROGRAME = 3; // 小程序

    /**
     * Values stored in the file_status column; the column's default 0 reads back as UNKNOWN. With
     * SOURCE retention the annotation exists only for source-level checks, and the values are
     * plain ints at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileStatus {
        int UNKNOWN = 0;
        int OTHER = 1;
        int DOWNLOAD_FAILED_NETWORK_ERROR = 2;
        int DOWNLOAD_FAILED_STATUS_CODE_ERROR = 3;
        int DOWNLOAD_FAILED_MD5_ERROR = 4;
        int DOWNLOAD_FAILED_SAVE_ERROR = 5;
        int FINISH = 6;
        int MOBILE_NETWORK_NOT_DOWNLOAD = 7;
        int VID_TO_URL_ERROR = 8;
    }

    /**
     * An empty or null vid deletes nothing and returns 0. Otherwise the result is the helper's
     * deleted-row count, or -1 on error.
     */
    public static int delete(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return 0;
        }
        return QADCacheDBHelper.delete(QADCacheDBHelper.COL_VID + "=?", new String[]{vid});
    }

    /**
     * Both vid and md5 must be non-empty, otherwise 0 is returned without touching the table. A
     * row with this vid but a different md5 is kept.
     */
    public static int delete(String vid, String md5) {
        if(TextUtils.isEmpty(vid) || TextUtils.isEmpty(md5)) {
            return 0;
        }
        return QADCacheDBHelper.delete(QADCacheDBHelper.COL_VID + "=? AND " + QADCacheDBHelper.COL_MD5 + "=?", new String[]{vid, md5});
    }

    /**
     * Returns exactly what getRecord(vid) returns; no row is written by this call.
     */
    public static QADCacheFodderItem getAndInsert(String vid) {
        return getRecord(vid);
    }

    /**
     * Looks the row up by vid alone. Returns null for an empty vid, a failed query, no matching
     * row, or a read error. The cursor reads below use positions 0 to 8 in projection order, so
     * the projection array and the getX indices must change together.
     */
    public static QADCacheFodderItem getRecord(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        Cursor cursor = QADCacheDBHelper.query(
                new String[] { QADCacheDBHelper.COL_TIME, QADCacheDBHelper.COL_SIZE, QADCacheDBHelper.COL_URL,
                        QADCacheDBHelper.COL_PROGRESS, QADCacheDBHelper.COL_MD5, QADCacheDBHelper.COL_FODDER_TYPE,
                        QADCacheDBHelper.COL_CREATED_TIME, QADCacheDBHelper.COL_FILE_STATUS, QADCacheDBHelper.COL_VIDEO_FORMAT},
                QADCacheDBHelper.COL_VID + " =?", new String[] { vid }, null, null, null);
        if (null == cursor) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                QADCacheFodderItem bean = new QADCacheFodderItem();
                bean.vid = vid;
                bean.time = cursor.getLong(0);
                bean.fileSize = cursor.getInt(1);
                bean.url = cursor.getString(2);
                bean.progress = cursor.getInt(3);
                bean.md5 = cursor.getString(4);
                bean.fodderType = cursor.getInt(5);
                bean.createdTime = cursor.getLong(6);
                bean.fileStatus = cursor.getInt(7);
                bean.videoFormat = cursor.getInt(8);
                return bean;
            }
        } catch (Throwable e) {
            QAdLog.e("QADFodderItem", "getRecord failed");
        } finally {
            // Runs on every path, including after the bean has been returned from inside the try.
            cursor.close();
        }
        return null;
    }

    /**
     * Same reads as getRecord(vid), but the row must also match md5. Only vid is checked for
     * emptiness before the query.
     */
    public static QADCacheFodderItem getRecord(String vid, String md5) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        Cursor cursor = QADCacheDBHelper.query(
                new String[] { QADCacheDBHelper.COL_TIME, QADCacheDBHelper.COL_SIZE, QADCacheDBHelper.COL_URL,
                        QADCacheDBHelper.COL_PROGRESS, QADCacheDBHelper.COL_MD5, QADCacheDBHelper.COL_FODDER_TYPE,
                        QADCacheDBHelper.COL_CREATED_TIME, QADCacheDBHelper.COL_FILE_STATUS, QADCacheDBHelper.COL_VIDEO_FORMAT},
                QADCacheDBHelper.COL_VID + " =? AND " + QADCacheDBHelper.COL_MD5 + " = ?",
                new String[] { vid, md5 }, null, null, null);
        if (null == cursor) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                QADCacheFodderItem bean = new QADCacheFodderItem();
                bean.vid = vid;
                bean.time = cursor.getLong(0);
                bean.fileSize = cursor.getInt(1);
                bean.url = cursor.getString(2);
                bean.progress = cursor.getInt(3);
                bean.md5 = cursor.getString(4);
                bean.fodderType = cursor.getInt(5);
                bean.createdTime = cursor.getLong(6);
                bean.fileStatus = cursor.getInt(7);
                bean.videoFormat = cursor.getInt(8);
                return bean;
            }
        } catch (Throwable e) {
            QAdLog.e("QADFodderItem", "getRecord failed");
        } finally {
            cursor.close();
        }
        return null;
    }
    /**
     * Private, so outside code builds items only through the public constructors; the read methods
     * use this one and fill every field from the cursor.
     */
    private QADCacheFodderItem() {
    }

    /**
     * Returns null, not an empty list, when the query or a read fails, and an empty list when no
     * row has this type. file_status and video_format are not selected, so those fields stay 0 in
     * the returned items. vid is read from each row rather than passed in.
     */
    public static List<QADCacheFodderItem> getRecordByFodderType(int fodderType) {
        Cursor cursor = QADCacheDBHelper.query(
                new String[] { QADCacheDBHelper.COL_VID, QADCacheDBHelper.COL_TIME, QADCacheDBHelper.COL_SIZE,
                        QADCacheDBHelper.COL_URL,
                        QADCacheDBHelper.COL_PROGRESS, QADCacheDBHelper.COL_MD5, QADCacheDBHelper.COL_CREATED_TIME},
                QADCacheDBHelper.COL_FODDER_TYPE + " =?", new String[] { String.valueOf(fodderType) }, null, null, null);
        if (null == cursor) {
            return null;
        }
        try {
            List<QADCacheFodderItem> items = new ArrayList<>();
            // moveToNext starts before the first row, so the loop visits each matching row once.
            while (cursor.moveToNext()) {
                QADCacheFodderItem bean = new QADCacheFodderItem();
                bean.vid = cursor.getString(0);
                bean.time = cursor.getLong(1);
                bean.fileSize = cursor.getInt(2);
                bean.url = cursor.getString(3);
                bean.progress = cursor.getInt(4);
                bean.md5 = cursor.getString(5);
                bean.createdTime = cursor.getLong(6);
                bean.fodderType = fodderType;
                items.add(bean);
            }
            return items;
        } catch (Throwable e) {
            QAdLog.e("QADFodderItem", "getRecord failed");
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Never returns null: an empty vid or a failed query gives an empty list. Because vid is
     * UNIQUE in the table, the list holds at most one item.
     */
    public static List<QADCacheFodderItem> getRecords(String vid) {
        List<QADCacheFodderItem> fodderItems = new ArrayList<>();
        if (TextUtils.isEmpty(vid)) {
            return fodderItems;
        }
        Cursor cursor = QADCacheDBHelper.query(
                new String[] { QADCacheDBHelper.COL_TIME, QADCacheDBHelper.COL_SIZE, QADCacheDBHelper.COL_URL,
                        QADCacheDBHelper.COL_PROGRESS, QADCacheDBHelper.COL_MD5, QADCacheDBHelper.COL_FODDER_TYPE,
                        QADCacheDBHelper.COL_CREATED_TIME, QADCacheDBHelper.COL_FILE_STATUS, QADCacheDBHelper.COL_VIDEO_FORMAT},
                QADCacheDBHelper.COL_VID + " =?", new String[] { vid }, null, null, null);
        if (null == cursor) {
            return fodderItems;
        }
        try {
            while (cursor.moveToNext()) {
                QADCacheFodderItem bean = new QADCacheFodderItem();
                bean.vid = vid;
                bean.time = cursor.getLong(0);
                bean.fileSize = cursor.getInt(1);
                bean.url = cursor.getString(2);
                bean.progress = cursor.getInt(3);
                bean.md5 = cursor.getString(4);
                bean.fodderType = cursor.getInt(5);
                bean.createdTime = cursor.getLong(6);
                bean.fileStatus = cursor.getInt(7);
                bean.videoFormat = cursor.getInt(8);
                fodderItems.add(bean);
            }
        } catch (Throwable e) {
            // Items added before the error stay in the returned list.
            QAdLog.e("QADFodderItem", "getRecord failed");
        } finally {
            cursor.close();
        }
        return fodderItems;
    }

    /**
     * Sets progress and time to 0. fileSize, fileStatus, videoFormat and createdTime stay 0 until
     * set.
     */
    public QADCacheFodderItem(String vid, String md5, String url, int fodderType) {
        this.fodderType = fodderType;
        this.vid = vid;
        this.md5 = md5;
        this.progress = 0;
        this.url = url;
        this.time = 0;
    }

    /**
     * A null videoInfo leaves every field at its default, including time at -1 and vid null.
     */
    public QADCacheFodderItem(QAdVidUrlInfo.Video videoInfo) {
        if(videoInfo != null){
            this.fodderType = FODDER_TYPE_VIDEO;
            this.vid = videoInfo.vid;
            this.md5 = videoInfo.md5;
            this.progress = 0;
            this.url = videoInfo.url;
            this.time = 0;
            this.videoFormat = videoInfo.videoFormat;
        }
    }
    /**
     * Writes a new row with created_time set to the current time and progress forced to 0,
     * whatever the progress field holds. The returned row id is -1 when the insert fails, for
     * example when a row with this vid already exists. This item's own createdTime field is not
     * changed.
     */
    public long insert() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(QADCacheDBHelper.COL_CREATED_TIME, System.currentTimeMillis());
        contentValues.put(QADCacheDBHelper.COL_FODDER_TYPE, fodderType);
        contentValues.put(QADCacheDBHelper.COL_FILE_STATUS, fileStatus);
        contentValues.put(QADCacheDBHelper.COL_VID, vid);
        contentValues.put(QADCacheDBHelper.COL_MD5, md5);
        contentValues.put(QADCacheDBHelper.COL_PROGRESS, 0);
        contentValues.put(QADCacheDBHelper.COL_SIZE, fileSize);
        contentValues.put(QADCacheDBHelper.COL_TIME, time);
        contentValues.put(QADCacheDBHelper.COL_URL, url);
        contentValues.put(QADCacheDBHelper.COL_VIDEO_FORMAT, videoFormat);
        return QADCacheDBHelper.insert(contentValues);
    }

    /**
     * True only when the whole file counts as downloaded and both key fields are present. Example:
     * fileSize 1000 and progress 1000 with non-empty vid and url gives true. Progress 999 gives
     * false, and fileSize 0 gives false even when progress is also 0.
     */
    public boolean isFinished() {
        return fileSize > 0 && fileSize == progress && !TextUtils.isEmpty(vid)
                && !TextUtils.isEmpty(url);
    }

    public boolean isMd5Empty() {
        return TextUtils.isEmpty(this.md5);
    }

    @Override
    public String toString() {
        return "QADFodderItem{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", vid='" + vid + '\'' +
                ", fileSize=" + fileSize +
                ", progress=" + progress +
                ", time=" + time +
                ", isValid=" + isValid +
                ", videoFormat=" + videoFormat +
                '}';
    }

    /**
     * Writes time, md5, size, progress, url and video format to the row with this vid. Fodder
     * type, file status and created time are left as stored and have their own update methods. If
     * no row has this vid, nothing changes and no error is logged.
     */
    public void update() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(QADCacheDBHelper.COL_TIME, time);
        contentValues.put(QADCacheDBHelper.COL_MD5, md5);
        contentValues.put(QADCacheDBHelper.COL_SIZE, fileSize);
        contentValues.put(QADCacheDBHelper.COL_PROGRESS, progress);
        contentValues.put(QADCacheDBHelper.COL_URL, url);
        contentValues.put(QADCacheDBHelper.COL_VIDEO_FORMAT, videoFormat);
        QADCacheDBHelper.update(contentValues, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }

    public void updateFileStatus() {
        ContentValues values = new ContentValues();
        values.put(QADCacheDBHelper.COL_FILE_STATUS, fileStatus);
        QADCacheDBHelper.update(values, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }

    /**
     * Also stores the value in this item's time field, which updateCreateTime does not do for
     * createdTime.
     */
    public void updateTime(long time) {
        ContentValues values = new ContentValues();
        this.time = time;
        values.put(QADCacheDBHelper.COL_TIME, time);
        QADCacheDBHelper.update(values, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }

    public void updateProgress() {
        ContentValues values = new ContentValues();
        values.put(QADCacheDBHelper.COL_PROGRESS, progress);
        QADCacheDBHelper.update(values, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }

    public void updateUrl() {
        ContentValues values = new ContentValues();
        values.put(QADCacheDBHelper.COL_URL, url);
        QADCacheDBHelper.update(values, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }

    /**
     * Only the database row changes; this object's createdTime keeps its old value until the row
     * is read again.
     */
    public void updateCreateTime(long createTime) {
        ContentValues values = new ContentValues();
        values.put(QADCacheDBHelper.COL_CREATED_TIME, createTime);
        QADCacheDBHelper.update(values, QADCacheDBHelper.COL_VID + "=?", new String[] { vid });
    }
}
