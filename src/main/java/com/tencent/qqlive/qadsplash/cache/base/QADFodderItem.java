package com.tencent.qqlive.qadsplash.cache.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开屏素材的下载记录（以素材 md5 为 key，存于 SharedPreferences）。
 */
public class QADFodderItem {
    private static final String SP_NAME = "qad_splash_fodder";

    public static final int FILE_STATUS_DOWNLOADING = 0;
    public static final int FILE_STATUS_FINISHED = 1;

    public String vid;
    public String url;
    public int fodderType;
    public int fileStatus;
    public long createdTime;
    /** 素材文件大小与已下载字节数（断点续传用）。 */
    public int fileSize;
    public int progress;

    public QADFodderItem(String vid, String url, int fodderType) {
        this.vid = vid;
        this.url = url;
        this.fodderType = fodderType;
        this.createdTime = System.currentTimeMillis();
    }

    private static SharedPreferences sp() {
        Context context = QADUtilsConfig.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static QADFodderItem getRecord(String vid) {
        SharedPreferences sp = sp();
        if (sp == null || TextUtils.isEmpty(vid)) {
            return null;
        }
        return parse(vid, sp.getString(vid, null));
    }

    public static List<QADFodderItem> getRecordByFodderType(int fodderType) {
        List<QADFodderItem> list = new ArrayList<>();
        SharedPreferences sp = sp();
        if (sp == null) {
            return list;
        }
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            QADFodderItem item = parse(entry.getKey(), String.valueOf(entry.getValue()));
            if (item != null && item.fodderType == fodderType) {
                list.add(item);
            }
        }
        return list;
    }

    public static int delete(String vid) {
        SharedPreferences sp = sp();
        if (sp == null || TextUtils.isEmpty(vid) || !sp.contains(vid)) {
            return 0;
        }
        sp.edit().remove(vid).apply();
        return 1;
    }

    private static QADFodderItem parse(String vid, String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            QADFodderItem item = new QADFodderItem(vid, object.optString("url"), object.optInt("fodderType"));
            item.fileStatus = object.optInt("fileStatus");
            item.createdTime = object.optLong("createdTime");
            item.fileSize = object.optInt("fileSize");
            item.progress = object.optInt("progress");
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public void save() {
        SharedPreferences sp = sp();
        if (sp == null || TextUtils.isEmpty(vid)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("url", url == null ? "" : url);
            object.put("fodderType", fodderType);
            object.put("fileStatus", fileStatus);
            object.put("createdTime", createdTime);
            object.put("fileSize", fileSize);
            object.put("progress", progress);
            sp.edit().putString(vid, object.toString()).apply();
        } catch (Exception ignored) {
            // JSONObject.put 只在 key 为空时抛出
        }
    }

    public boolean isFinished() {
        return fileStatus == FILE_STATUS_FINISHED;
    }

    /** 记下已下载的字节数。 */
    public void updateProgress() {
        save();
    }

    /** 记下整条记录（文件大小等）。 */
    public void update() {
        save();
    }

    public void updateCreateTime(long time) {
        createdTime = time;
        save();
    }
}
