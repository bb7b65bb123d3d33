/*
 * Receives callbacks from the XG push SDK base receiver and turns them into this module's own
 * result types, reports and listener calls. The register, unregister, tag, account and attribute
 * callbacks only log what they are given. Pass-through text messages and shown notifications hand
 * their payloads to VBTunnelDataMsgHelper. Clicked and shown notifications are copied field by
 * field into VBPushClickedResult or VBPushShownResult, reported through VBPushReporter, and then
 * passed to the listener last stored by setIvbPushNotificationListener. That listener sits in one
 * static field shared by every instance of this receiver.
 */
package com.tencent.qqlive.modules.vb.push.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.qqlive.modules.vb.push.export.IVBPushNotificationListener;
import com.tencent.qqlive.modules.vb.push.export.VBPushClickedResult;
import com.tencent.qqlive.modules.vb.push.export.VBPushNotificationAction;
import com.tencent.qqlive.modules.vb.push.export.VBPushShownResult;

import java.lang.ref.WeakReference;

public class TPNSPushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "TPNSPushReceiver";

    /**
     * Static, so a listener set once reaches every instance of this receiver. It is held weakly,
     * so this class does not keep the listener alive, and the notification callbacks quietly stop
     * calling it once it has been collected.
     */
    private static WeakReference<IVBPushNotificationListener> ivbPushNotificationListener;

    /**
     * Replaces any earlier listener. Passing null stores a reference whose get() returns null,
     * which the notification callbacks treat the same as having no listener.
     */
    public static void setIvbPushNotificationListener(IVBPushNotificationListener ivbPushNotificationListener) {
        TPNSPushReceiver.ivbPushNotificationListener = new WeakReference<>(ivbPushNotificationListener);
    }

    /**
     * 注册结果回调
     * <p>
     * 此处获取注册的Token。
     *
     * @param context           上下文
     * @param errorCode         错误码
     * @param xgPushRegisterResult 获取当前注册结果，含Token等信息
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // The token is only logged, whatever errorCode holds, and nothing here stores it.
        VBPushLog.i(TAG, "onRegisterResult token : " + xgPushRegisterResult.getToken());
    }

    /**
     * 反注册结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        VBPushLog.i(TAG, "onUnregisterResult account : " + errorCode);
    }

    /**
     * 设置标签结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tagName   当前设置的标签名称
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        VBPushLog.i(TAG, "onSetTagResult " + tagName);
    }

    /**
     * 删除标签结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tagName   当前被删除标签名称
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        VBPushLog.i(TAG, "onDeleteTagResult " + tagName);
    }

    /**
     * 设置账号结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param account   当前设置的账号
     */
    @Override
    public void onSetAccountResult(Context context, int errorCode, String account) {
        VBPushLog.i(TAG, "onSetAccountResult " + account);
    }

    /**
     * 删除账号结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param account   当前删除的账号
     */
    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String account) {
        VBPushLog.i(TAG, "onDeleteAccountResult " + account);
    }

    /**
     * 设置属性结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param attribute 当前设置的属性
     */
    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attribute) {
        VBPushLog.i(TAG, "onSetAttributeResult " + attribute);
    }

    /**
     * 删除属性结果回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param attribute 当前删除的属性
     */
    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {
        VBPushLog.i(TAG, "onDeleteAttributeResult " + attribute);
    }

    /**
     * 文本消息到达时回调
     *
     * @param context            上下文
     * @param xgPushTextMessage 文本消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // A null message is logged as a warning and returns before any report or tunnel
        // processing.
        if (xgPushTextMessage == null) {
            VBPushLog.w(TAG, "XGPushTextMessage  xgPushTextMessage is null");
            return;
        }
        VBPushLog.i(TAG, "onTextMessage channel : " + xgPushTextMessage.getPushChannel());
        // The content is parsed first to build the arrival report, and only then handed to process
        // with the same channel and raw content. Each call receives the original string.
        VBPushReporter.reportPushTunnelMsgArrived(
                VBTunnelDataMsgHelper.parseTunnelDataSkipBody(xgPushTextMessage.getPushChannel(), xgPushTextMessage.getContent())
        );
        VBTunnelDataMsgHelper.process(xgPushTextMessage.getPushChannel(), xgPushTextMessage.getContent());
    }

    /**
     * 通知被点击或通知被删除时回调
     *
     * @param context    上下文
     * @param xgPushClickedResult 通知消息及被点击的action
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // A null result returns before any report, so the listener is not called either.
        if (xgPushClickedResult == null) {
            VBPushLog.w(TAG, "onNotificationClickedResult xgPushClickedResult is null");
            return;
        }
        VBPushLog.i(TAG, "onNotificationClickedResult msgId : " + xgPushClickedResult.getMsgId());
        VBPushClickedResult vbPushClickedResult = new VBPushClickedResult();
        vbPushClickedResult.setMsgId(xgPushClickedResult.getMsgId());
        // The SDK action type is narrowed with an int cast so it can be compared with the
        // VBPushNotificationAction type values below.
        vbPushClickedResult.setActionType((int) xgPushClickedResult.getActionType());
        vbPushClickedResult.setActivityName(xgPushClickedResult.getActivityName());
        vbPushClickedResult.setContent(xgPushClickedResult.getContent());
        vbPushClickedResult.setCustomContent(xgPushClickedResult.getCustomContent());
        vbPushClickedResult.setNotificationActionType(xgPushClickedResult.getNotificationActionType());
        vbPushClickedResult.setPushChannel(xgPushClickedResult.getPushChannel());
        vbPushClickedResult.setTitle(xgPushClickedResult.getTitle());
        // Only the clicked and delete actions are reported. Any other action type is still built
        // into the result and forwarded to the listener, but without a report.
        if (vbPushClickedResult.getActionType() == VBPushNotificationAction.clicked.getType()) {
            VBPushReporter.reportPushNotificationClicked(vbPushClickedResult);
        } else if (vbPushClickedResult.getActionType() == VBPushNotificationAction.delete.getType()) {
            VBPushReporter.reportPushNotificationDeleted(vbPushClickedResult);
        }
        // Tunnel data is attached only when the custom content is non-empty, and otherwise stays
        // unset on the result. Unlike the shown path, a click only parses the data and never calls
        // process, so tunnel processors do not run again on click.
        String customContent = xgPushClickedResult.getCustomContent();
        if (!TextUtils.isEmpty(customContent)) {
            vbPushClickedResult.setVbTunnelData(VBTunnelDataMsgHelper.parseTunnelDataSkipBody(xgPushClickedResult.getPushChannel(), customContent));
        }
        // The static field is read once into a local, so the null check and get() use the same
        // reference even if setIvbPushNotificationListener runs at the same time. get() returns
        // null after collection, and then no listener is called.
        WeakReference<IVBPushNotificationListener> listenerRef = ivbPushNotificationListener;
        IVBPushNotificationListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onNotificationClicked(context, vbPushClickedResult);
        }
    }

    /**
     * 通知被展示时回调
     *
     * @param context            上下文
     * @param xgPushShowedResult 通知消息
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        // A null result returns before the shown report and before tunnel processing.
        if (xgPushShowedResult == null) {
            VBPushLog.w(TAG, "onNotificationShowedResult  xgPushShowedResult is null");
            return;
        }
        VBPushLog.i(TAG, "onNotificationShowedResult msgId : " + xgPushShowedResult.getMsgId());
        VBPushShownResult vbPushShownResult = new VBPushShownResult();
        vbPushShownResult.setMsgId(xgPushShowedResult.getMsgId());
        // The shown result takes its activity from getActivity, whereas the click path uses
        // getActivityName.
        vbPushShownResult.setActivityName(xgPushShowedResult.getActivity());
        vbPushShownResult.setContent(xgPushShowedResult.getContent());
        vbPushShownResult.setCustomContent(xgPushShowedResult.getCustomContent());
        vbPushShownResult.setNotificationActionType(xgPushShowedResult.getNotificationActionType());
        vbPushShownResult.setPushChannel(xgPushShowedResult.getPushChannel());
        vbPushShownResult.setTitle(xgPushShowedResult.getTitle());
        // The shown report is sent for every non-null result, before any tunnel processing.
        VBPushReporter.reportPushNotificationShown(vbPushShownResult);
        String customContent = xgPushShowedResult.getCustomContent();
        // With non-empty custom content, process runs first and then the parsed tunnel data is
        // attached. The listener therefore sees the data only after the processors have handled
        // it.
        if (!TextUtils.isEmpty(customContent)) {
            VBTunnelDataMsgHelper.process(xgPushShowedResult.getPushChannel(), customContent);
            vbPushShownResult.setVbTunnelData(VBTunnelDataMsgHelper.parseTunnelDataSkipBody(xgPushShowedResult.getPushChannel(), customContent));
        }
        // The listener is read the same way as in the click callback. If it is missing or
        // collected, the shown event ends after reporting and processing.
        WeakReference<IVBPushNotificationListener> listenerRef = ivbPushNotificationListener;
        IVBPushNotificationListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onNotificationShown(context, vbPushShownResult);
        }
    }
}
