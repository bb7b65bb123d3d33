/*
 * Holds one event notifier per constant of an event-type enum, in an EnumMap that the subclass
 * fills during construction. Notify work is handed to the injected thread implementation, and it
 * is silently dropped when none was injected. The setting can be replaced through updateSetting,
 * and log lines carry the current setting's environment, app id, scene id and guid.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

import java.util.EnumMap;

abstract class TabEventManager
        <Setting extends TabComponentSetting,
                DependInjector extends TabDependInjector,
                EventType extends Enum<EventType>> {
    @NonNull
    protected final DependInjector mDependInjector;
    @Nullable
    private final ITabLog mLogImpl;
    @Nullable
    protected final ITabThread mThreadImpl;
    /**
     * Not final, because updateSetting replaces it.
     */
    @NonNull
    protected Setting mSetting;
    @NonNull
    private final Class<EventType> mEventTypeClass;
    @NonNull
    private final EnumMap<EventType, ITabEventNotifier> mEventNotifierMap;

    /**
     * getEventTypeClass and initEventNotifierMap run here, before any subclass field is assigned,
     * so those overrides must not rely on subclass state.
     */
    protected TabEventManager(
            @NonNull Setting setting,
            @NonNull DependInjector dependInjector) {
        mSetting = setting;
        mDependInjector = dependInjector;
        mLogImpl = dependInjector.getLogImpl();
        mThreadImpl = dependInjector.getThreadImpl();
        mEventTypeClass = getEventTypeClass();
        mEventNotifierMap = new EnumMap<>(mEventTypeClass);
        initEventNotifierMap(mEventNotifierMap);
    }

    @NonNull
    protected abstract String getLogTag();

    @NonNull
    protected abstract Class<EventType> getEventTypeClass();

    protected abstract void initEventNotifierMap(
            @NonNull EnumMap<EventType, ITabEventNotifier> eventNotifierMap);

    /**
     * Without an injected thread implementation the runnable never runs.
     */
    protected void execNotifyTask(@NonNull Runnable runnable) {
        if (null == mThreadImpl) {
            return;
        }
        mThreadImpl.execNotifyTask(runnable);
    }

    protected void logI(String message) {
        if (null == mLogImpl) {
            return;
        }
        mLogImpl.i(getLogTag(), TabUtils.buildLogContent(
                mSetting.getEnvironment(),
                mSetting.getAppId(),
                mSetting.getSceneId(),
                mSetting.getGuid(),
                message));
    }

    /**
     * Returns null for a null type or a type the subclass did not put in the map.
     */
    @Nullable
    protected ITabEventNotifier getEventNotifier(EventType eventType) {
        if (null == eventType) {
            return null;
        }

        return mEventNotifierMap.get(eventType);
    }

    void updateSetting(@NonNull Setting setting) {
        mSetting = setting;
        logI("updateSetting-----finish");
    }

    /**
     * A task built on TabWeakTask around a notifier, which also acts as the callback handed to
     * that notifier's listeners.
     */
    protected abstract static class NotifyTask
            <EventNotifier extends ITabEventNotifier<EventListener>,
                    EventListener>
            extends TabWeakTask<EventNotifier>
            implements ITabEventNotifyCallback<EventListener> {
        protected NotifyTask(EventNotifier eventNotifier) {
            super(eventNotifier);
        }
    }
}
