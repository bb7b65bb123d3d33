package com.tencent.qqlive.modules.vb.lottie.adapter;

/**
 * Lottie 日志
 */
public interface IVBLottieLogger {
    void d(String tag, String log);

    void d(String tag, String log, Throwable throwable);

    void w(String tag, String log);

    void w(String tag, String log, Throwable throwable);

    void e(String tag, String log, Throwable throwable);
}
