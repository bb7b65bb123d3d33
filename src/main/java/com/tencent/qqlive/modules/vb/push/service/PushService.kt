/*
 * Implements IPushService by forwarding each call to one TPNSPushServiceWrapper built in the
 * constructor. The wrapper is held only through the IPushService interface, and the class adds
 * nothing between caller and wrapper except in initialize. That method first turns on crash
 * monitoring, then delegates, and afterwards sets up logging. No state is kept here beyond the
 * wrapper reference, and arguments, nulls and empty collections pass through untouched.
 */
package com.tencent.qqlive.modules.vb.push.service

import android.content.Context

import androidx.lifecycle.Lifecycle

import com.tencent.qqlive.modules.vb.push.export.IPushService
import com.tencent.qqlive.modules.vb.push.export.PushRegisterCallback
import com.tencent.qqlive.modules.vb.push.export.PushUnregisterCallback
import com.tencent.qqlive.modules.vb.push.export.UploadLogFileCallback
import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.internal.TPNSAccountOperationWrapper
import com.tencent.qqlive.modules.vb.push.impl.internal.TPNSLocalMessageService
import com.tencent.qqlive.modules.vb.push.impl.internal.TPNSPushServiceWrapper
import com.tencent.qqlive.modules.vb.push.impl.internal.dispatcher.PushDispatcher
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener
import com.tencent.qqlive.modules.vb.push.impl.output.INotificationListener
import com.tencent.qqlive.modules.vb.push.impl.output.LocalMessage
import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum
import com.tencent.raft.measure.RAFTMeasure
import com.tencent.raft.measure.config.RAFTComConfig
import com.tencent.raft.raftannotation.RServiceImpl

/**
 * The annotation names IPushService as the interface this class is bound to.
 */
@RServiceImpl(bindInterface = IPushService::class)
class PushService : IPushService {

    /**
     * Typed as the interface so that every override except initialize can forward its arguments
     * directly; it is assigned once in init and never replaced.
     */
    private val pushService: IPushService

    /**
     * The wrapper is built once per PushService instance with fresh account and local-message
     * helpers, while the dispatcher comes from PushDispatcher.instance and is shared.
     */
    init {
        // Built into a local first and then assigned, so pushService is set exactly once before
        // any method can run.
        val publicService = TPNSPushServiceWrapper(
            PushDispatcher.instance,
            TPNSAccountOperationWrapper(),
            TPNSLocalMessageService()
        )
        pushService = publicService
    }

    override fun initialize(
        context: Context,
        debug: Boolean,
        pullUpOtherApp: Boolean,
        configAllOtherPush: Boolean
    ) {
        // Crash monitoring is switched on before the wrapper's initialize runs, so it is already
        // enabled during that call; the component name and version are fixed here rather than
        // taken from arguments.
        RAFTMeasure.enableCrashMonitor(context, RAFTComConfig("VBPushServiceAndroid", "0.0.0.27"))
        pushService.initialize(context, debug, pullUpOtherApp, configAllOtherPush)
        // LogUtils receives the debug flag only after the wrapper's initialize returns, so that
        // call runs before this logging setup.
        LogUtils.init(debug)
    }

    override fun getToken(context: Context): String {
        return pushService.getToken(context)
    }

    override fun register(
        context: Context,
        callback: PushRegisterCallback,
    ) {
        pushService.register(context, callback)
    }

    override fun unregister(
        context: Context,
        callback: PushUnregisterCallback,
    ) {
        pushService.unregister(context, callback)
    }

    override fun addLocalNotification(context: Context, localMessage: LocalMessage) {
        pushService.addLocalNotification(context, localMessage)
    }

    override fun clearLocalNotifications(context: Context) {
        pushService.clearLocalNotifications(context)
    }

    /**
     * A null lifecycle is passed on as is; whether the listener is tied to it is left to the
     * wrapper.
     */
    override fun addMessageListener(listener: IMessageListener, lifecycle: Lifecycle?) {
        pushService.addMessageListener(listener, lifecycle)
    }

    override fun removeMessageListener(listener: IMessageListener) {
        pushService.removeMessageListener(listener)
    }

    override fun addNotificationListener(
        listener: INotificationListener,
        lifecycle: Lifecycle?
    ) {
        pushService.addNotificationListener(listener, lifecycle)
    }

    override fun removeNotificationListener(listener: INotificationListener) {
        pushService.removeNotificationListener(listener)
    }

    /**
     * The account map is forwarded unchanged, with no check of its keys or values here.
     */
    override fun upsertAccounts(context: Context, accounts: Map<Int, String>) {
        pushService.upsertAccounts(context, accounts)
    }

    override fun clearAccounts(context: Context) {
        pushService.clearAccounts(context)
    }

    override fun upsertPhoneNumber(context: Context, phoneNumber: String) {
        pushService.upsertPhoneNumber(context, phoneNumber)
    }

    override fun uploadLogFile(context: Context, callback: UploadLogFileCallback) {
        pushService.uploadLogFile(context, callback)
    }

    override fun delAccountType(context: Context, accountTypes: List<Int>) {
        pushService.delAccountType(context, accountTypes)
    }

    override fun config3rdPartyPush(
        context: Context,
        configList: List<Push3rdPartyChannelEnum>
    ) {
        pushService.config3rdPartyPush(context, configList)
    }

    override fun enableNotificationSound(
        context: Context,
        enable: Boolean,
        channelId: String,
        channelName: String
    ) {
        pushService.enableNotificationSound(context, enable, channelId, channelName)
    }

    override fun enableAutoStart(context: Context, enable: Boolean) {
        pushService.enableAutoStart(context, enable)
    }
}
