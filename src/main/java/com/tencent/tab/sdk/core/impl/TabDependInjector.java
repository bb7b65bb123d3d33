/*
 * Bundles the optional platform hooks that SDK components use: logging, storage factory,
 * reporting, threading, network and start valve. A Builder collects them through chained setters,
 * and build() copies its current references into a new immutable injector, so later builder
 * changes do not affect injectors already built. Any hook left unset stays null, and consumers
 * such as TabDataStorage and TabEventManager check for null before using one.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.network.ITabNetwork;
import com.tencent.tab.sdk.core.export.injector.report.ITabReport;
import com.tencent.tab.sdk.core.export.injector.startvalve.ITabStartValve;
import com.tencent.tab.sdk.core.export.injector.storage.ITabStorageFactory;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

public final class TabDependInjector {
    @Nullable
    private final ITabLog mLogImpl;
    @Nullable
    private final ITabStorageFactory mStorageFactoryImpl;
    @Nullable
    private final ITabReport mReportImpl;
    @Nullable
    private final ITabThread mThreadImpl;
    @Nullable
    private final ITabNetwork mNetworkImpl;
    @Nullable
    private final ITabStartValve mStartValveImpl;

    /**
     * The getters are package-private, so only classes in this package can read the injected
     * hooks.
     */
    @Nullable
    ITabLog getLogImpl() {
        return mLogImpl;
    }

    @Nullable
    ITabStorageFactory getStorageFactoryImpl() {
        return mStorageFactoryImpl;
    }

    @Nullable
    ITabReport getReportImpl() {
        return mReportImpl;
    }

    @Nullable
    ITabThread getThreadImpl() {
        return mThreadImpl;
    }

    @Nullable
    ITabNetwork getNetworkImpl() {
        return mNetworkImpl;
    }

    @Nullable
    ITabStartValve getStartValveImpl() { return mStartValveImpl; }

    /**
     * Private, so instances can only come from Builder.build.
     */
    private TabDependInjector(@NonNull Builder builder) {
        mLogImpl = builder.mLogImpl;
        mStorageFactoryImpl = builder.mStorageFactoryImpl;
        mReportImpl = builder.mReportImpl;
        mThreadImpl = builder.mThreadImpl;
        mNetworkImpl = builder.mNetworkImpl;
        mStartValveImpl = builder.mStartValveImpl;
    }

    /**
     * Setters may be called in any order or repeated, and the last value wins; build may be called
     * more than once, each time producing a separate snapshot.
     */
    public static final class Builder {
        private ITabLog mLogImpl;
        private ITabStorageFactory mStorageFactoryImpl;
        private ITabReport mReportImpl;
        private ITabThread mThreadImpl;
        private ITabNetwork mNetworkImpl;
        @Nullable
        private ITabStartValve mStartValveImpl;

        public Builder logImpl(ITabLog tabLog) {
            mLogImpl = tabLog;
            return this;
        }

        public Builder storageFactoryImpl(ITabStorageFactory tabStorageFactory) {
            mStorageFactoryImpl = tabStorageFactory;
            return this;
        }

        public Builder reportImpl(ITabReport tabReport) {
            mReportImpl = tabReport;
            return this;
        }

        public Builder threadImpl(ITabThread tabThread) {
            mThreadImpl = tabThread;
            return this;
        }

        public Builder networkImpl(ITabNetwork tabNetwork) {
            mNetworkImpl = tabNetwork;
            return this;
        }

        public Builder startValveImpl(@Nullable ITabStartValve startValve) {
            mStartValveImpl = startValve;
            return this;
        }

        @NonNull
        public TabDependInjector build() {
            return new TabDependInjector(this);
        }
    }
}
