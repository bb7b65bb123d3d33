package com.tencent.qqlive.modules.vb.log;

import android.content.Context;
import android.util.Log;

import com.tencent.raft.raftannotation.RServiceImpl;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.io.File;

/**
 * IVBLogService 的实现：写到系统日志；日志目录在应用 files/vblog 下
 */
@RServiceImpl(bindInterface = IVBLogService.class)
public class VBLogService implements IVBLogService {
    private static final String LOG_FOLDER = "vblog";

    @Override
    public String getLogFolderPath() {
        Context context = RAApplicationContext.getGlobalContext().getContext();
        if (context == null) {
            return null;
        }
        File folder = new File(context.getFilesDir(), LOG_FOLDER);
        return folder.getAbsolutePath();
    }

    @Override
    public boolean syncFlush(long maxTime) {
        return true;
    }

    @Override
    public String syncGetLogZipFilePath() {
        return null;
    }

    @Override
    public void v(String tag, String content) {
        Log.v(tag, String.valueOf(content));
    }

    @Override
    public void v(VBLogTag logTag, String content) {
        v(String.valueOf(logTag), content);
    }

    @Override
    public void vf(String tag, String format, Object... params) {
        v(tag, String.format(format, params));
    }

    @Override
    public void d(String tag, String content) {
        Log.d(tag, String.valueOf(content));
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
    }

    @Override
    public void e(String tag, String content, Throwable throwable) {
        Log.e(tag, String.valueOf(content), throwable);
    }

    @Override
    public void quit() {
    }

    @Override
    public void clear() {
    }
}
