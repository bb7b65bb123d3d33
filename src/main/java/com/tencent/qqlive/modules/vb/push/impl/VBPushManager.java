/*
 * Public singleton facade for the push module. Every method forwards unchanged to the
 * VBPushManagerInner singleton, so all behaviour and state live there. The one exception is
 * enableDebug, which also updates VBPushLog's flag. VBPushInitTask.init writes the same context
 * and config into the inner singleton that setContext and setVBPushConfig do.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.content.Context;

import com.tencent.qqlive.modules.vb.push.export.IVBPushNotificationListener;
import com.tencent.qqlive.modules.vb.push.export.IVBPushOperationCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBReportDataCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBPushAccountType;
import com.tencent.qqlive.modules.vb.push.export.VBPushConfig;

import java.util.Map;
import java.util.Set;

public class VBPushManager {

    /**
     * Captured once when the facade is constructed, so every call reaches the inner instance that
     * getInstance returned at that moment.
     */
    private final VBPushManagerInner mPushManagerInner = VBPushManagerInner.getInstance();

    /**
     * Holder idiom: the instance is created when InstanceHolder is first loaded, which happens on
     * the first getInstance call. Class initialization runs once, so concurrent first calls get
     * the same object.
     */
    private static class InstanceHolder {
        static VBPushManager sInstance = new VBPushManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private VBPushManager() {
    }

    public static VBPushManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 设置 Context
     */
    public void setContext(Context context) {
        mPushManagerInner.setContext(context);
    }

    /**
     * 配置 VBPush 需要的参数配置
     */
    public void setVBPushConfig(VBPushConfig vbPushConfig) {
        mPushManagerInner.setVBPushConfig(vbPushConfig);
    }


    /**
     * 注册到 VBPush，并收到唯一的 Token
     */
    public void register() {
        // No result reaches the caller. Use the callback overload to learn the outcome.
        mPushManagerInner.register();
    }

    /**
     * 注册到 VBPush，并收到唯一的 Token
     * @param iVBPushOperationCallback 注册回调
     */
    public void register(IVBPushOperationCallback iVBPushOperationCallback) {
        mPushManagerInner.register(iVBPushOperationCallback);
    }

    /**
     * 反注册
     */
    public void unregister() {
        mPushManagerInner.unregister();
    }

    /**
     * 反注册
     * @param iVBPushOperationCallback 反注册回调
     */
    public void unregister(IVBPushOperationCallback iVBPushOperationCallback) {
        mPushManagerInner.unregister(iVBPushOperationCallback);
    }

    /**
     * 绑定第三方账号 ID，用于推送
     * @param pushAccountType 第三方账户类型
     * @param account 第三方账号
     */
    public void bindAccount(VBPushAccountType pushAccountType, String account) {
        mPushManagerInner.bindAccount(pushAccountType, account);
    }

    /**
     * 删除某绑定第三方账号 ID
     * @param account 第三方账号
     */
    public void delAccount(String account) {
        mPushManagerInner.delAccount(account);
    }

    /**
     * 清空绑定的所有第三方账号 ID
     */
    public void clearAccount() {
        mPushManagerInner.clearAccount();
    }

    /**
     * 设置标签
     */
    public void setTag(String tag) {
        mPushManagerInner.setTag(tag);
    }

    /**
     * 设置标签
     * @param tag 标签
     * @param callback 回调
     */
    public void setTag(String tag, IVBPushOperationCallback callback) {
        mPushManagerInner.setTag(tag, callback);
    }

    public void appendTags(Set<String> tags) {
        mPushManagerInner.appendTags(tags);
    }

    /**
     * 清空标签
     */
    public void clearTags() {
        mPushManagerInner.clearTags();
    }


    /**
     * 新增/更新自定义属性
     * @param attributes 自定义属性
     */
    public void upsertAttributes(Map<String, String>  attributes) {
        mPushManagerInner.upsertAttributes(attributes);
    }

    /**
     * 清空自定义属性
     */
    public void clearAttributes() {
        mPushManagerInner.clearAttributes();
    }

    /**
     * 是否允许拉起第三方应用
     */
    public void enablePullUpOtherApp(boolean enable) {
        mPushManagerInner.enablePullUpOtherApp(enable);
    }

    /**
     * 开启Log调试
     */
    public void enableDebug(boolean enable) {
        // The inner manager is switched first, and then VBPushLog's flag. The second call also
        // updates a default logger that already exists, so this module's own log filtering follows
        // the same switch.
        mPushManagerInner.enableDebug(enable);
        VBPushLog.setIsDebug(enable);
    }

    /**
     * 获取 Token
     */
    public String getToken() {
        // Delegates directly. Whatever the inner manager holds, possibly null before registration,
        // is returned as is.
        return mPushManagerInner.getToken();
    }

    public String getOtherPushToken() {
        return mPushManagerInner.getOtherPushToken();
    }

    /**
     * 设置推送通知监听，监听推送展示，监听推送点击
     * @param listener 通知回调
     */
    public void setNotificationListener(IVBPushNotificationListener listener) {
        mPushManagerInner.setNotificationListener(listener);
    }

    /**
     * 设置隧道消息Processer
     * @param messageType 隧道消息类型
     * @param iVBTunnelDataProcessor 隧道消息处理器
     */
    public void addTunnelMessageProcesser(int messageType, IVBTunnelDataProcessor iVBTunnelDataProcessor) {
        mPushManagerInner.addTunnelMessageProcesser(messageType, iVBTunnelDataProcessor);
    }

    public void setReportDataCallback(IVBReportDataCallback iVBReportDataCallback) {
        mPushManagerInner.setReportDataCallback(iVBReportDataCallback);
    }


    /**
     * Delegates to the inner manager and adds no check of its own.
     */
    public void clearLocalNotifications() {
        mPushManagerInner.clearLocalNotifications();
    }


}
