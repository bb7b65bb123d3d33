package com.tencent.qqlive.modules.vb.push.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.push.export.IVBPushNotificationListener;
import com.tencent.qqlive.modules.vb.push.export.IVBPushOperationCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBReportDataCallback;
import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBPushAccountType;

import java.util.Map;
import java.util.Set;

/**
 * Description: VB推送能力接口
 *
 */
public interface IVBPushService {

    /**
     * 注册消息推送
     */
    void register();

    /**
     * 注册消息推送
     *
     * @param callback 回调
     */
    void register(IVBPushOperationCallback callback);

    /**
     * 取消注册消息推送
     */
    void unregister();

    /**
     * 取消注册消息推送
     *
     * @param callback 回调信息
     */
    void unregister(IVBPushOperationCallback callback);

    /**
     * 绑定账号
     *
     * @param accountType 账号类型
     * @param account     账号id
     */
    void bindAccount(@NonNull VBPushAccountType accountType, @NonNull String account);

    /**
     * 移除账号
     *
     * @param account 账号id
     */
    void delAccount(@NonNull String account);

    /**
     * 清空账号列表
     */
    void clearAccount();

    /**
     * 设置标签
     *
     * @param tag 标签
     */
    void setTag(@NonNull String tag);

    /**
     * 设置标签
     *
     * @param tag      标签
     * @param callback 回调信息
     */
    void setTag(@NonNull String tag, @Nullable IVBPushOperationCallback callback);

    /**
     * 追加标签
     *
     * @param tags 标签列表
     */
    void appendTags(@NonNull Set<String> tags);

    /**
     * 清空标签列表
     */
    void clearTags();

    /**
     * 设置属性
     *
     * @param attributes 属性集合
     */
    void upsertAttributes(@NonNull Map<String, String> attributes);

    /**
     * 清空属性集合
     */
    void clearAttributes();

    /**
     * 设置透传消息是否需要拉起第三方应用
     *
     * @param enable 是否需要拉起第三方应用
     */
    void enablePullUpOtherApp(boolean enable);

    /**
     * 设置日志是否打开
     *
     * @param enable 是否需要打开日志
     */
    void enableDebug(boolean enable);

    /**
     * 获取当前设备推送Token
     *
     * @return 当前设备推送Token
     */
    String getToken();

    /**
     * 获取第三方推送Token
     *
     * @return 第三方推送Token
     */
    String getOtherPushToken();

    /**
     * 设置通知消息监听器
     *
     * @param listener 通知监听器
     */
    void setNotificationListener(@NonNull IVBPushNotificationListener listener);

    /**
     * 添加信鸽透传消息处理器
     *
     * @param bussinessId 消息业务id
     * @param processor   消息处理器
     */
    void addTunnelMessageProcesser(int bussinessId, IVBTunnelDataProcessor processor);

    /**
     * 设置推送数据上报回调
     *
     * @param reportDataCallback 上报回调
     */
    void setReportDataCallback(IVBReportDataCallback reportDataCallback);

    /**
     * 清理应用所有通知和本地推送
     */
    void clearLocalNotifications();

}
