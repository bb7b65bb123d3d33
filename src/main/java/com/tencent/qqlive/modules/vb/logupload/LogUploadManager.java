package com.tencent.qqlive.modules.vb.logupload;

import android.app.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs log uploads one after another on its own thread: the files of a task are packed into one zip
 * in the cache folder and sent by an UploadTask; the zip is removed at the end. A package larger
 * than the task's size limit is not sent.
 */
class LogUploadManager {
    private static final LogUploadManager INSTANCE = new LogUploadManager();
    static final String ERR_NO_FILE = "201";
    static final String ERR_PACK = "202";
    static final String ERR_TOO_LARGE = "203";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "LogUpload"));
    private volatile ILogBaseInfoCallback mLogBaseInfoCallback;
    private volatile IVBLogReporter mReporter;
    private volatile Application mApplication;

    static LogUploadManager getInstance() {
        return INSTANCE;
    }

    void init(String wxAppId, Application application, ILogBaseInfoCallback callback, IVBLogReporter reporter) {
        mApplication = application;
        mLogBaseInfoCallback = callback;
        mReporter = reporter;
        WXShareConfig.init(application, wxAppId);
    }

    ILogBaseInfoCallback getLogBaseInfoCallback() {
        return mLogBaseInfoCallback;
    }

    void upload(List<String> files, Map<String, String> extraInfo, String taskId, int maxPackageSize,
            IUploadCallback callback) {
        Map<String, String> params = extraInfo == null ? new HashMap<>() : new HashMap<>(extraInfo);
        mExecutor.execute(() -> {
            File zip = new File(new File(mApplication.getCacheDir(), "logupload"), taskId + ".zip");
            String error = pack(files, zip);
            if (error == null && maxPackageSize > 0 && zip.length() > maxPackageSize) {
                error = ERR_TOO_LARGE;
            }
            if (error != null) {
                zip.delete();
                report("log_upload_fail", taskId, error);
                if (callback != null) {
                    callback.onUploadFail(taskId, error);
                }
                return;
            }
            ILogBaseInfoCallback base = mLogBaseInfoCallback;
            UploadTaskInfo info = new UploadTaskInfo(taskId, base == null ? 0 : base.getLogType(),
                    zip.getAbsolutePath(), params);
            new UploadTask.Builder().setTaskUploadInfo(info).setUploadCallback(new IWrapUploadCallback() {
                @Override
                public void onUploadBegin(UploadTaskInfo uploadInfo) {
                    report("log_upload_begin", taskId, "0");
                }

                @Override
                public void onUploadSuccess(UploadTaskInfo uploadInfo) {
                    report("log_upload_success", taskId, "0");
                    if (callback != null) {
                        callback.onUploadSuccess(taskId);
                    }
                }

                @Override
                public void onUploadFail(UploadTask task, UploadTaskInfo uploadInfo) {
                    report("log_upload_fail", taskId, uploadInfo.getErrorCode());
                    if (callback != null) {
                        callback.onUploadFail(taskId, uploadInfo.getErrorCode());
                    }
                }
            }).build().execute();
            zip.delete();
        });
    }

    private void report(String event, String taskId, String errorCode) {
        IVBLogReporter reporter = mReporter;
        if (reporter != null) {
            Map<String, String> params = new HashMap<>();
            params.put(UploadTask.TASK_ID, taskId);
            params.put(UploadTask.ERR_CODE, errorCode);
            reporter.report(event, params);
        }
    }

    /** Packs the existing files (by name) into the zip; an error code when none exists or writing fails. */
    private static String pack(List<String> files, File zip) {
        zip.getParentFile().mkdirs();
        int packed = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : files) {
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
                packed++;
            }
        } catch (IOException e) {
            return ERR_PACK;
        }
        return packed == 0 ? ERR_NO_FILE : null;
    }
}
