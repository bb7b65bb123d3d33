/*
 * Replacement of the stability guard's thread wizard (native part, not rebuilt): its settings,
 * stack cutting and stack collecting, with per-thread stack sizes.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.thread;

import java.util.HashMap;
import java.util.Map;

public class ThreadWizardConfig {
    private final boolean mEnableStackCut;
    private final boolean mEnableStackCollect;
    private final Map<String, Integer> mStackConfig;

    private ThreadWizardConfig(Builder builder) {
        mEnableStackCut = builder.mEnableStackCut;
        mEnableStackCollect = builder.mEnableStackCollect;
        mStackConfig = builder.mStackConfig;
    }

    public boolean isEnableStackCut() {
        return mEnableStackCut;
    }

    public static class Builder {
        private boolean mEnableStackCut;
        private boolean mEnableStackCollect;
        private Map<String, Integer> mStackConfig = new HashMap<>();

        public Builder enableStackCut(boolean enable) {
            mEnableStackCut = enable;
            return this;
        }

        public Builder enableStackCollect(boolean enable) {
            mEnableStackCollect = enable;
            return this;
        }

        public Builder setStackConfig(Map<String, Integer> stackConfig) {
            mStackConfig = stackConfig;
            return this;
        }

        public ThreadWizardConfig build() {
            return new ThreadWizardConfig(this);
        }
    }
}
