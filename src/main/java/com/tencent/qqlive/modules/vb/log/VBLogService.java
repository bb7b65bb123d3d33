/*
 * Writes each log line twice: once to Android's system log at the matching level, and once
 * appended to a per-day file under the app's files/vblog folder. The VBLogTag and format variants
 * convert to a plain tag and message and end in the same five string methods, which call toFile.
 * Flush, zip, quit and clear do no work here. toFile is synchronized, so lines from different
 * threads do not interleave within a file.
 */
package com.tencent.qqlive.modules.vb.log;

import android.content.Context;
import android.util.Log;

import com.tencent.raft.raftannotation.RServiceImpl;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.io.File;

/**
 * IVBLogService 的实现：写到系统日志；日志目录在应用 files/vblog 下（每行也写入当天的日志文件）
 */
@RServiceImpl(bindInterface = IVBLogService.class)
public class VBLogService implements IVBLogService {
    private static final String LOG_FOLDER = "vblog";

    @Override
    public String getLogFolderPath() {
        // Returns null when the global context holds no context, and toFile then skips the file.
        // The folder is not created here.
        Context context = RAApplicationContext.getGlobalContext().getContext();
        if (context == null) {
            return null;
        }
        File folder = new File(context.getFilesDir(), LOG_FOLDER);
        return folder.getAbsolutePath();
    }

    @Override
    public boolean syncFlush(long maxTime) {
        // Reports success at once, since every line is already written directly by toFile.
        return true;
    }

    @Override
    public String syncGetLogZipFilePath() {
        return null;
    }

    @Override
    public void v(String tag, String content) {
        // String.valueOf turns a null content into "null" for the system log, and the file line
        // concatenates it the same way.
        Log.v(tag, String.valueOf(content));
        toFile("V", tag, content);
    }

    @Override
    public void v(VBLogTag logTag, String content) {
        // A null tag object becomes the tag "null"; otherwise VBLogTag.toString supplies the tag.
        v(String.valueOf(logTag), content);
    }

    @Override
    public void vf(String tag, String format, Object... params) {
        // String.format runs before any output, so a bad format throws here and nothing is logged.
        v(tag, String.format(format, params));
    }

    @Override
    public void d(String tag, String content) {
        Log.d(tag, String.valueOf(content));
        toFile("D", tag, content);
    }

    @Override
    public void d(VBLogTag logTag, String content) {
        d(String.valueOf(logTag), content);
    }

    @Override
    public void df(String tag, String format, Object... params) {
        d(tag, String.format(format, params));
    }

    @Override
    public void i(String tag, String content) {
        Log.i(tag, String.valueOf(content));
        toFile("I", tag, content);
    }

    @Override
    public void i(VBLogTag logTag, String content) {
        i(String.valueOf(logTag), content);
    }

    @Override
    public void iff(String tag, String format, Object... params) {
        i(tag, String.format(format, params));
    }

    @Override
    public void w(String tag, String content) {
        Log.w(tag, String.valueOf(content));
        toFile("W", tag, content);
    }

    @Override
    public void w(VBLogTag logTag, String content) {
        w(String.valueOf(logTag), content);
    }

    @Override
    public void wf(String tag, String format, Object... params) {
        w(tag, String.format(format, params));
    }

    @Override
    public void e(String tag, String content) {
        Log.e(tag, String.valueOf(content));
        toFile("E", tag, content);
    }

    @Override
    public void e(VBLogTag logTag, String content) {
        e(String.valueOf(logTag), content);
    }

    @Override
    public void ef(String tag, String format, Object... params) {
        e(tag, String.format(format, params));
    }

    @Override
    public void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
        // The file gets the throwable's text followed by its stack trace, while Log.e prints the
        // trace to the system log itself.
        toFile("E", tag, String.valueOf(throwable) + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void e(String tag, String content, Throwable throwable) {
        Log.e(tag, String.valueOf(content), throwable);
        toFile("E", tag, String.valueOf(content) + "\n" + Log.getStackTraceString(throwable));
    }

    /** Each line also goes to the day's file of the log folder (the files a user's report uploads). */
    private synchronized void toFile(String level, String tag, String content) {
        String folder = getLogFolderPath();
        // The folder is created on first need. If it neither exists nor can be made, the line goes
        // only to the system log.
        if (folder == null || !(new File(folder).isDirectory() || new File(folder).mkdirs())) {
            return;
        }
        // Day files are named by an eight-digit year, month and day in the US locale, so the
        // digits are ASCII whatever the device locale is.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        // The file is opened in append mode and closed after each line, so nothing is held between
        // calls.
        try (java.io.FileWriter out = new java.io.FileWriter(new File(folder, day + ".log"), true)) {
            out.write(level + "/" + tag + ": " + content + "\n");
        } catch (java.io.IOException e) {
            // This goes to Log.w directly, because w would call toFile again and could loop on the
            // same failure.
            Log.w("VBLogService", "log file not written: " + e);
        }
    }

    @Override
    public void quit() {
    }

    @Override
    public void clear() {
    }
}
