package com.tencent.qqlive.modules.vb.lottie.adapter;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Lottie 初始化配置：解析动画的线程池与日志
 */
public class VBLottieConfig {
    private final Context mContext;
    private final Executor mExecutor;
    private final IVBLottieLogger mLogger;

    private VBLottieConfig(Builder builder) {
        mContext = builder.mContext;
        mExecutor = builder.mExecutor;
        mLogger = builder.mLogger;
    }

    public Context getContext() {
        return mContext;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public IVBLottieLogger getLogger() {
        return mLogger;
    }

    public static class Builder {
        private final Context mContext;
        private Executor mExecutor;
        private IVBLottieLogger mLogger;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setLogger(IVBLottieLogger logger) {
            mLogger = logger;
            return this;
        }

        public VBLottieConfig build() {
            return new VBLottieConfig(this);
        }
    }
}
