package com.tencent.qqlive.modules.vb.lottie.adapter;

import com.airbnb.lottie.LottieLogger;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.utils.Logger;

/**
 * Lottie 初始化：动画解析走配置的线程池，Lottie 的日志交给配置的日志
 */
public class VBLottieInitTask {
    private static final String TAG = "VBLottie";
    private static volatile VBLottieConfig sConfig;

    public static void init(VBLottieConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("lottie config is null");
        }
        sConfig = config;
        if (config.getExecutor() != null) {
            LottieTask.EXECUTOR = config.getExecutor();
        }
        final IVBLottieLogger logger = config.getLogger();
        if (logger != null) {
            Logger.setInstance(new LottieLogger() {
                @Override
                public void debug(String message) {
                    logger.d(TAG, message);
                }

                @Override
                public void debug(String message, Throwable exception) {
                    logger.d(TAG, message, exception);
                }

                @Override
                public void warning(String message) {
                    logger.w(TAG, message);
                }

                @Override
                public void warning(String message, Throwable exception) {
                    logger.w(TAG, message, exception);
                }

                @Override
                public void error(String message, Throwable exception) {
                    logger.e(TAG, message, exception);
                }
            });
        }
    }

    public static VBLottieConfig getConfig() {
        return sConfig;
    }
}
