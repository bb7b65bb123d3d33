/*
 * Base for the per-component pollers: a subclass calls sendRollMessageDelayed to schedule a poll,
 * the Handler on the host's roll Looper delivers it, and handleRollMessage forwards its code to
 * the EventListener if the use state says using and auto polling is on. initUse, startUse and
 * stopUse each act only on their first call, and stopUse also drops every pending message. With no
 * thread implementation or no Looper there is no Handler, and scheduling and clearing do nothing.
 */
package com.tencent.tab.sdk.core.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.injector.log.ITabLog;
import com.tencent.tab.sdk.core.export.injector.thread.ITabThread;

/**
 * 组件数据轮询：在注入线程的轮询 Looper 上按延时发出轮询消息，交给 EventListener 处理。
 * 只在使用中（startUse 之后、stopUse 之前）处理消息。
 */
abstract class TabDataRoller<Setting extends TabComponentSetting, DependInjector extends TabDependInjector,
        ComponentContext extends TabComponentContext<Setting, DependInjector, EventType, EventManager,
                DataType, DataKey, Data>, EventType extends Enum<EventType>, EventManager extends TabEventManager
        <Setting, DependInjector, EventType>, DataType extends Enum<DataType>, DataKey, Data> {

    interface EventListener {
        void onHandleRollMessage(int msgWhat);
    }

    @NonNull
    protected final Setting mSetting;
    @Nullable
    private final ITabLog mLogImpl;
    /**
     * Null when the injector has no thread implementation or that returns no roll Looper; the
     * methods that use it check for null first.
     */
    @Nullable
    private final Handler mHandler;
    @NonNull
    private final EventListener mEventListener;
    @NonNull
    private final TabUseState mUseState = new TabUseState();

    protected TabDataRoller(@NonNull Setting setting, @NonNull DependInjector dependInjector,
                            @NonNull ComponentContext componentContext, @NonNull EventListener eventListener) {
        mSetting = setting;
        mLogImpl = dependInjector.getLogImpl();
        mEventListener = eventListener;
        ITabThread threadImpl = dependInjector.getThreadImpl();
        Looper looper = threadImpl == null ? null : threadImpl.getDataRollLooper();
        // Anonymous subclass so that each message's what code reaches handleRollMessage on the
        // Looper's thread; the code is whatever the subclass passed to sendRollMessageDelayed.
        mHandler = looper == null ? null : new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleRollMessage(msg.what);
            }
        };
    }

    @NonNull
    protected abstract String getLogTag();

    private void handleRollMessage(int msgWhat) {
        // Checked again at delivery because the state may have changed since the message was
        // queued; a message arriving then is dropped and nothing is rescheduled.
        if (!mUseState.isUsing() || !mSetting.isAutoPoll()) {
            logI("handleRollMessage-----return by not using or no auto poll");
            return;
        }
        mEventListener.onHandleRollMessage(msgWhat);
    }

    void removeAllCallbacksAndMessages() {
        if (mHandler != null) {
            // A null token removes every pending message and posted Runnable on this Handler, not
            // only roll messages.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    void sendRollMessageDelayed(int msgWhat, long delayMillis) {
        // With auto polling off nothing is queued, so no poll runs; with it on,
        // sendRollMessageDelayed(1, 600_000) queues message 1 for ten minutes from now.
        if (mHandler == null || !mSetting.isAutoPoll()) {
            logI("sendRollMessageDelayed-----return by handler null or no auto poll");
            return;
        }
        mHandler.sendEmptyMessageDelayed(msgWhat, delayMillis);
    }

    void initUse() {
        // The check and the set happen under one lock, so two concurrent calls cannot both pass;
        // the same holds for startUse and stopUse.
        synchronized (mUseState) {
            if (mUseState.isCalledInitUse()) {
                return;
            }
            mUseState.setCalledInitUse();
        }
    }

    void startUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStartUse()) {
                return;
            }
            mUseState.setCalledStartUse();
        }
    }

    void stopUse() {
        synchronized (mUseState) {
            if (mUseState.isCalledStopUse()) {
                return;
            }
            mUseState.setCalledStopUse();
        }
        // Outside the lock and reached only by the first stopUse call; it clears queued polls so
        // none is delivered after stopping.
        removeAllCallbacksAndMessages();
    }

    protected void logI(String text) {
        ITabLog logImpl = mLogImpl;
        if (logImpl == null) {
            return;
        }
        // Each line is prefixed through TabUtils.buildLogContent with the setting's environment,
        // app id, scene id and guid; with no log implementation nothing is built.
        logImpl.i(getLogTag(), TabUtils.buildLogContent(mSetting.getEnvironment(), mSetting.getAppId(),
                mSetting.getSceneId(), mSetting.getGuid(), text));
    }
}
