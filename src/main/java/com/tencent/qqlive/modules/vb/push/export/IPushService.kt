package com.tencent.qqlive.modules.vb.push.export

import android.content.Context
import androidx.annotation.MainThread

import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum
import com.tencent.raft.raftannotation.RService

/**
 * Push 能力接口
 */
@RService(process = "ALL", scope = "Singleton")
public interface IPushService : IPushListenerManager, IAccountManager, ILocalMessageService, IExtraConfig {

    /**
     * Push 初始化
     */
    @MainThread
    public fun initialize(
        context: Context,
        debug: Boolean = false,
        pullUpOtherApp: Boolean = false,
        configAllOtherPush: Boolean = false
    )

    /**
     * Push 设备注册
     */
    @MainThread
    public fun register(context: Context, callback: PushRegisterCallback)

    /**
     * Push 取消注册
     */
    @MainThread
    public fun unregister(context: Context, callback: PushUnregisterCallback)

    /**
     * 是否开启开机自启动
     */
    public fun enableAutoStart(context: Context, enable: Boolean)

    /**
     * 是否开启通知声音
     */
    public fun enableNotificationSound(
        context: Context,
        enable: Boolean,
        channelId: String = "",
        channelName: String = ""
    )

    /**
     * 三方配置
     */
    public fun config3rdPartyPush(context: Context, configList: List<Push3rdPartyChannelEnum>)

    /**
     * 获取当前设备的token
     */
    public fun getToken(context: Context): String
}
