/*
 * Implements IPushService by splitting work between three injected collaborators and the push SDK.
 * Listener registration goes to the dispatcher, account changes go to the account manager and
 * local notifications go to the local message service. Configuration, registration, unregistration
 * and log upload go straight to the static XGPushConfig and XGPushManager APIs. initialize applies
 * debug and keep-alive settings and can enable all five third-party channels through
 * config3rdPartyPush, which builds one config per channel, runs each one, then switches on
 * other-push support. The asynchronous calls wrap the caller's callback in an SDK callback that
 * logs the outcome and swaps null data or messages for a new Any() or an empty string before
 * forwarding.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import android.content.Context

import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.qqlive.modules.vb.push.export.IAccountManager
import com.tencent.qqlive.modules.vb.push.export.ILocalMessageService
import com.tencent.qqlive.modules.vb.push.export.IPushService
import com.tencent.qqlive.modules.vb.push.export.PushRegisterCallback
import com.tencent.qqlive.modules.vb.push.export.PushUnregisterCallback
import com.tencent.qqlive.modules.vb.push.export.UploadLogFileCallback
import com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher.IPushDispatcher
import com.tencent.qqlive.modules.vb.push.impl.internal.report.PushReportHelper
import com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty.DefaultPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty.I3rdPartyPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty.MeiZuPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty.OPPOPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty.XiaoMiPushConfig
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessage
import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum
import com.tencent.tpns.baseapi.core.net.HttpRequestCallback

/**
 * Keeps no state beyond the three injected references, so each method either delegates or calls
 * the SDK directly.
 */
internal class TPNSPushServiceWrapper(
    private val _pushDispatcher: IPushDispatcher,
    private val _accountManager: IAccountManager,
    private val _localMessageService: ILocalMessageService
) : IPushService {
    /**
     * The fixed channel set used only by initialize; mapped below, HUAWEI and VIVO both fall
     * through to DefaultPushConfig.
     */
    private fun getAll3rdPartyChannel(): List<Push3rdPartyChannelEnum> {
        return listOf(
            Push3rdPartyChannelEnum.HUAWEI,
            Push3rdPartyChannelEnum.XIAOMI,
            Push3rdPartyChannelEnum.OPPO,
            Push3rdPartyChannelEnum.VIVO,
            Push3rdPartyChannelEnum.MEIZU
        )
    }

    // 内部方法
    private fun initDebugAndLog(context: Context, debug: Boolean) {
        // Debug mode is set first; only when it is off is the SDK log level lowered to errors
        // only, and debug runs leave the level unchanged.
        XGPushConfig.enableDebug(context, debug)
        if (!debug) {
            XGPushConfig.Build(context).setLogLevel(Log.ERROR)
        }
    }

    private fun initKeepAliveConfig(context: Context, pullUpOtherApp: Boolean) {
        XGPushConfig.enablePullUpOtherApp(context, pullUpOtherApp)
    }

    @VisibleForTesting
    internal fun get3rdPartyPushConfigList(
        configList: List<Push3rdPartyChannelEnum>
    ): List<I3rdPartyPushConfig> {
        // Produces one config per input entry, in input order, so duplicates give duplicate
        // configs. For example, [OPPO, VIVO] gives [OPPOPushConfig, DefaultPushConfig].
        return configList.map { channel ->
            when(channel) {
                Push3rdPartyChannelEnum.XIAOMI -> XiaoMiPushConfig()
                Push3rdPartyChannelEnum.MEIZU -> MeiZuPushConfig()
                Push3rdPartyChannelEnum.OPPO -> OPPOPushConfig()
                else -> DefaultPushConfig()
            }
        }
    }

    /**
     * 添加本地通知
     */
    override fun addLocalNotification(
        context: Context, localMessage: LocalMessage
    ) {
        // Passed through unchanged; nothing here checks the message.
        _localMessageService.addLocalNotification(context, localMessage)
    }

    /**
     * 添加push消息监听器
     */
    override fun addMessageListener(listener: IMessageListener, lifecycle: Lifecycle?) {
        // The lifecycle may be null; this layer forwards it as given.
        _pushDispatcher.addMessageListener(listener, lifecycle)
    }

    /**
     * 添加通知监听器
     */
    override fun addNotificationListener(listener: INotificationListener, lifecycle: Lifecycle?) {
        _pushDispatcher.addNotificationListener(listener, lifecycle)
    }

    /**
     * 清空本地账号
     */
    override fun clearAccounts(context: Context) {
        _accountManager.clearAccounts(context)
    }

    /**
     * 清除本地通知
     */
    override fun clearLocalNotifications(context: Context) {
        _localMessageService.clearLocalNotifications(context)
    }

    /**
     * 根据配置开启三方推送
     */
    override fun config3rdPartyPush(
        context: Context, configList: List<Push3rdPartyChannelEnum>
    ) {
        // With an empty list the method returns before enableOtherPush, so other-push support
        // stays as it was instead of being turned on with no channel configured.
        if (configList.isEmpty()) {
            return
        }
        val pushConfigList = get3rdPartyPushConfigList(configList)
        // Every channel config runs before other-push support is enabled.
        pushConfigList.forEach { it.config(context) }
        XGPushConfig.enableOtherPush(context, true)
    }

    /**
     * 根据账号类型删除账号
     */
    override fun delAccountType(context: Context, accountTypes: List<Int>) {
        _accountManager.delAccountType(context, accountTypes)
    }

    /**
     * 控制信鸽是否开启自启动
     */
    override fun enableAutoStart(context: Context, enable: Boolean) {
        // Goes straight to the SDK with no check against the settings made in initialize.
        XGPushConfig.enableAutoStart(context, enable)
    }

    /**
     * 设置推送 SDK 收到通知的提示音开关
     */
    override fun enableNotificationSound(
        context: Context, enable: Boolean, channelId: String, channelName: String
    ) {
        // The channel id and name are forwarded with the flag, unvalidated.
        XGPushConfig.enableNotificationSound(context, enable, channelId, channelName)
    }

    /**
     * 获取信鸽的token，为空时返回空串
     */
    override fun getToken(context: Context): String {
        // A null SDK token is returned as an empty string, so callers test for "" rather than
        // null.
        return XGPushConfig.getToken(context) ?: ""
    }

    /**
     * 初始化TPush
     *
     * @param context          上下文
     * @param debug            是否打开debug模式
     * @param pullUpOtherApp   是否启动其他应用
     * @param configAllOtherPush 是否配置所有第三方推送
     */
    override fun initialize(
        context: Context,
        debug: Boolean,
        pullUpOtherApp: Boolean,
        configAllOtherPush: Boolean
    ) {
        LogUtils.d(
            """
            initialize context: $context debug: $debug pullUpOtherApp: $pullUpOtherApp
                enableOtherPush: $configAllOtherPush
            """.trimIndent()
        )
        // Order is debug/log settings, then keep-alive, then the optional setup of all five
        // third-party channels.
        this.initDebugAndLog(context, debug)
        this.initKeepAliveConfig(context, pullUpOtherApp)
        if(configAllOtherPush) {
            this.config3rdPartyPush(context, getAll3rdPartyChannel())
        }
    }

    override fun register(context: Context, callback: PushRegisterCallback) {
        // The attempt is reported before the SDK call, and exactly one of the two callbacks below
        // reports the result, so each attempt yields one attempt report and one result report.
        PushReportHelper.reportRegister()
        XGPushManager.registerPush(context, object:XGIOperateCallback{
            override fun onFail(data: Any?, errorCode: Int, msg: String?) {
                LogUtils.d("XGPushManager.registerPush onFail data: $data errorCode: $errorCode msg: $msg")
                // Failure reports empty data with the error code. The caller gets a fresh Any()
                // when data is null and "" when the message is null.
                PushReportHelper.reportRegisterResult(false, "", errorCode, msg ?: "")
                callback.onFailure(data?: Any(), errorCode, msg?: "")
            }

            override fun onSuccess(data: Any?, flag: Int) {
                LogUtils.d("XGPushManager.registerPush onSuccess data: $data flag: $flag")
                // Success data is turned into its string form, or "" when null, and that same
                // string goes to both the report and the caller.
                val registerData = data?.toString()?: ""
                PushReportHelper.reportRegisterResult(true, registerData)
                callback.onSuccess(registerData, flag)
            }
        })
    }

    /**
     * 删除push消息监听器
     */
    override fun removeMessageListener(listener: IMessageListener) {
        // Removal needs no lifecycle, unlike adding.
        _pushDispatcher.removeMessageListener(listener)
    }

    /**
     * 移除通知监听器
     */
    override fun removeNotificationListener(listener: INotificationListener) {
        _pushDispatcher.removeNotificationListener(listener)
    }

    override fun unregister(context: Context, callback: PushUnregisterCallback) {
        // Unlike register, no report is sent here; the outcome is only logged and forwarded.
        XGPushManager.unregisterPush(context, object: XGIOperateCallback {
            override fun onFail(data: Any?, errorCode: Int, msg: String?) {
                // Failure is logged twice: through android Log under the tag TPush and through
                // LogUtils.
                Log.d("TPush", "反注册失败，错误码：" + errorCode + ",错误信息：" + msg)
                LogUtils.d(
                    """
                        XGPushManager.unregisterPush onFail data: $data
                        errorCode: $errorCode msg: $msg
                    """.trimIndent()
                )
                // Null data becomes a new Any() and a null message becomes "", matching the
                // register failure path.
                callback.onFailure(data?: Any(), errorCode, msg?: "")
            }

            override fun onSuccess(data: Any?, flag: Int) {
                LogUtils.d("XGPushManager.unregisterPush onSuccess data: $data flag: $flag")
                // Data is forwarded as the raw object, not turned into a string as register does;
                // only null is replaced, with a new Any().
                callback.onSuccess(data?: Any(), flag)
            }
        })
    }

    /**
     * 回传日志
     */
    override fun uploadLogFile(
        context: Context,
        callback: UploadLogFileCallback
    ) {
        // Result and error values pass through unchanged, since this SDK callback declares them
        // non-null and needs no substitution.
        XGPushManager.uploadLogFile(context, object : HttpRequestCallback {
            override fun onSuccess(result: String) {
                LogUtils.d("XGPushManager.uploadLogFile onSuccess result: $result")
                callback.onSuccess(result)
            }

            override fun onFailure(errCode: Int, errMsg: String) {
                LogUtils.d("XGPushManager.uploadLogFile onFailure errCode: $errCode errMsg: $errMsg")
                callback.onFailure(errCode, errMsg)
            }
        })
    }

    /**
     * 配置账号
     */
    override fun upsertAccounts(context: Context, accounts: Map<Int, String>) {
        // The whole map goes to the account manager in one call, with no filtering here.
        _accountManager.upsertAccounts(context, accounts)
    }

    /**
     * 配置手机号
     */
    override fun upsertPhoneNumber(context: Context, phoneNumber: String) {
        // The number is forwarded as given, without any format check.
        _accountManager.upsertPhoneNumber(context, phoneNumber)
    }
}
