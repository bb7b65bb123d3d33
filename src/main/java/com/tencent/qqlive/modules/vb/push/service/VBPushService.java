/*
 * Implements the push service interface by handing every call, unchanged, to the VBPushManager
 * singleton, which is fetched with getInstance on each call. The class has no fields, so every
 * instance the factory creates shares one manager and its state: registration, bound accounts,
 * tags, attributes and listeners. Each overload keeps its argument count when forwarded, so a call
 * without a callback reaches the manager's callback-free method rather than passing null. Any
 * required order, such as registering before binding an account, is whatever the manager enforces.
 */
package com.tencent.qqlive.modules.vb.push.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.push.export.IVBPushNotificationListener;
import com.tencent.qqlive.modules.vb.push.export.IVBPushOperationCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBReportDataCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBPushAccountType;
import com.tencent.qqlive.modules.vb.push.impl.VBPushManager;

import java.util.Map;
import java.util.Set;

/**
 * Description: VB推送能力接口，默认实现
 *
 */
public class VBPushService implements IVBPushService {

    @Override
    public void register() {
        VBPushManager.getInstance().register();
    }

    /**
     * The callback is passed through as given; whether it may be null, and on which thread it
     * fires, is decided by the manager.
     */
    @Override
    public void register(IVBPushOperationCallback callback) {
        VBPushManager.getInstance().register(callback);
    }

    @Override
    public void unregister() {
        VBPushManager.getInstance().unregister();
    }

    @Override
    public void unregister(IVBPushOperationCallback callback) {
        VBPushManager.getInstance().unregister(callback);
    }

    @Override
    public void bindAccount(VBPushAccountType accountType, String account) {
        VBPushManager.getInstance().bindAccount(accountType, account);
    }

    @Override
    public void delAccount(String account) {
        VBPushManager.getInstance().delAccount(account);
    }

    @Override
    public void clearAccount() {
        VBPushManager.getInstance().clearAccount();
    }

    /**
     * This one-argument form reaches the manager's one-argument setTag, which is a separate path
     * from the overload below that also takes a callback.
     */
    @Override
    public void setTag(String tag) {
        VBPushManager.getInstance().setTag(tag);
    }

    @Override
    public void setTag(@NonNull String tag, @Nullable IVBPushOperationCallback callback) {
        VBPushManager.getInstance().setTag(tag, callback);
    }

    @Override
    public void appendTags(Set<String> tags) {
        VBPushManager.getInstance().appendTags(tags);
    }

    @Override
    public void clearTags() {
        VBPushManager.getInstance().clearTags();
    }

    @Override
    public void upsertAttributes(@NonNull Map<String, String> attributes) {
        VBPushManager.getInstance().upsertAttributes(attributes);
    }

    @Override
    public void clearAttributes() {
        VBPushManager.getInstance().clearAttributes();
    }

    @Override
    public void enablePullUpOtherApp(boolean enable) {
        VBPushManager.getInstance().enablePullUpOtherApp(enable);
    }

    @Override
    public void enableDebug(boolean enable) {
        VBPushManager.getInstance().enableDebug(enable);
    }

    /**
     * Nothing is cached here; each call asks the manager again, so the caller sees the manager's
     * current token.
     */
    @Override
    public String getToken() {
        return VBPushManager.getInstance().getToken();
    }

    @Override
    public String getOtherPushToken() {
        return VBPushManager.getInstance().getOtherPushToken();
    }

    @Override
    public void setNotificationListener(IVBPushNotificationListener listener) {
        VBPushManager.getInstance().setNotificationListener(listener);
    }

    /**
     * The business id and processor are handed over as is; the manager decides how a repeated id
     * is handled.
     */
    @Override
    public void addTunnelMessageProcesser(int bussinessId, IVBTunnelDataProcessor processor) {
        VBPushManager.getInstance().addTunnelMessageProcesser(bussinessId, processor);
    }

    @Override
    public void setReportDataCallback(IVBReportDataCallback reportDataCallback) {
        VBPushManager.getInstance().setReportDataCallback(reportDataCallback);
    }

    @Override
    public void clearLocalNotifications() {
        VBPushManager.getInstance().clearLocalNotifications();
    }
}
