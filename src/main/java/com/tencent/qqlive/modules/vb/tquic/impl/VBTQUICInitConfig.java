/*
 * Carries the four objects the app supplies when starting the QUIC module, fixed at construction.
 * The getters return them as given, and nothing here checks for null.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

/**
 * What the app hands VBTQUICInitTask.init: its threads (required), settings, log and library loader
 * (each may be null).
 */
public class VBTQUICInitConfig {
    /**
     * The executors required at init; this class does not enforce that they are present.
     */
    private final IVBQUICExecutors mExecutorsImpl;
    private final IVBTQUICConfig mConfigImpl;
    private final IVBQUICLog mLogImpl;
    private final ILibLoader mLibLoader;

    public VBTQUICInitConfig(IVBQUICExecutors executorsImpl, IVBTQUICConfig configImpl, IVBQUICLog logImpl,
            ILibLoader libLoader) {
        mExecutorsImpl = executorsImpl;
        mConfigImpl = configImpl;
        mLogImpl = logImpl;
        mLibLoader = libLoader;
    }

    public IVBQUICExecutors getExecutorsImpl() {
        return mExecutorsImpl;
    }

    public IVBTQUICConfig getConfigImpl() {
        return mConfigImpl;
    }

    public IVBQUICLog getLogImpl() {
        return mLogImpl;
    }

    public ILibLoader getLibLoader() {
        return mLibLoader;
    }
}
