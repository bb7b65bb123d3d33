/*
 * Declares the logging service. It has five levels (v, d, i, w, e), each taking a string tag, a
 * VBLogTag, or a format with arguments, and error also takes a throwable. It also covers the log
 * folder path, a flush bounded by a time value, a zipped-log path, and quit and clear.
 */
package com.tencent.qqlive.modules.vb.log;

/**
 * 日志服务
 */
public interface IVBLogService {
    String getLogFolderPath();

    boolean syncFlush(long maxTime);

    String syncGetLogZipFilePath();

    void v(String tag, String content);

    void v(VBLogTag logTag, String content);

    void vf(String tag, String format, Object... params);

    void d(String tag, String content);

    void d(VBLogTag logTag, String content);

    void df(String tag, String format, Object... params);

    void i(String tag, String content);

    void i(VBLogTag logTag, String content);

    void iff(String tag, String format, Object... params);

    void w(String tag, String content);

    void w(VBLogTag logTag, String content);

    void wf(String tag, String format, Object... params);

    void e(String tag, String content);

    void e(VBLogTag logTag, String content);

    void ef(String tag, String format, Object... params);

    void e(String tag, Throwable throwable);

    void e(String tag, String content, Throwable throwable);

    void quit();

    void clear();
}
