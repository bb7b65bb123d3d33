/*
 * Tells the ad SDK which skin the host app is using and notifies it when the skin changes. The
 * host implements getSkinType and calls onSkinChange. Listeners added through the register and
 * unregister methods are kept in one ListenerMgr, and each of them receives the new skin type.
 */
package com.tencent.qqlive.bridge.service;

import com.tencent.qqlive.bridge.listener.IQADSkinChangedListener;
import com.tencent.qqlive.qadskin.QAdSkinType;
import com.tencent.qqlive.utils.ListenerMgr;

/**
 * AD的业务方须实现这个类，以下统称皮肤模块提供方。为AD SDK提供皮肤状态信息，使得AD SDK跟随主APP的皮肤状态展示对应UI。
 */
public abstract class QADSkinServiceBase extends QADServiceBase {
    private ListenerMgr<IQADSkinChangedListener> listenerMgr;

    /**
     * Created in the constructor, so every subclass instance has its own listener set before any
     * registration.
     */
    public QADSkinServiceBase() {
        listenerMgr = new ListenerMgr<>();
    }

    /**
     * 获得当前皮肤类型
     *
     * @return 皮肤类型 {@link QAdSkinType}
     */
    public abstract QAdSkinType getSkinType();

    /**
     * 当皮肤发生变化时调用
     *
     * @param skinType 皮肤类型 {@link QAdSkinType}
     */
    public final void onSkinChange(final QAdSkinType skinType) {
        listenerMgr.startNotify(new ListenerMgr.INotifyCallback<IQADSkinChangedListener>() {
            @Override
            public void onNotify(IQADSkinChangedListener listener) {
                listener.onSkinChanged(skinType);
            }
        });
    }

    /**
     * 注册皮肤改变监听器 {@link IQADSkinChangedListener}
     */
    public final void registerSkinChangeListener(IQADSkinChangedListener listener) {
        listenerMgr.register(listener);
    }

    /**
     * 反注册皮肤改变监听器 {@link IQADSkinChangedListener}
     */
    public final void unregisterSkinChangeListener(IQADSkinChangedListener listener) {
        listenerMgr.unregister(listener);
    }
}
