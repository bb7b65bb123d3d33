/*
 * Builds push analytics events and hands them to the IPushReporter resolved through RAFT. Each
 * public method creates a fresh HashMap, puts its event name under "eid" with its own fields, and
 * passes it to the private reportEvent. reportEvent adds the fixed switch_status value and sends
 * everything under the one event ID "vb_push". Exceptions from the reporter are caught and logged,
 * so the report calls do not throw them to callers.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.report

import com.tencent.qqlive.modules.vb.push.impl.internal.LogUtils
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification
import com.tencent.raft.raftframework.RAFT

object PushReportHelper {
    private const val EVENT_ID = "vb_push"
    private const val PARAM_SWITCH = "switch_status"
    private const val PARAM_VALUE_SWITCH = "3"
    private const val EID = "eid"

    /**
     * Resolved once, when the object is first initialized. Because it is an internal var, code in
     * the module can replace it, and each later report goes to whatever instance is assigned at
     * that moment.
     */
    internal var reporter: IPushReporter = RAFT.get(IPushReporter::class.java)

    /**
     * Modifies the caller's map. switch_status is written last, so it overrides any entry with the
     * same name. Any Exception from the reporter is swallowed, and only the params are logged.
     */
    private fun reportEvent(params: MutableMap<String, Any>) {
        try {
            params[PARAM_SWITCH] = PARAM_VALUE_SWITCH
            reporter.reportEvent(EVENT_ID, params)
        } catch (ex: Exception) {
            LogUtils.d("reportEvent error: $params")
        }

    }

    /**
     * 消息送达上报
     */
    private const val KEY_MESSAGE_ARRIVED = "push_tunnelmsg_arrived"
    private const val PARAM_MSG_ID = "push_msg_id"
    private const val PARAM_MSG_CHANNEL = "push_msg_channel"
    /**
     * The numeric fields are turned into strings, so msgID 42 and pushChannel 3 report push_msg_id
     * "42" and push_msg_channel "3".
     */
    fun reportMessageArrived(message: PushMessage) {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_MESSAGE_ARRIVED)
        }.apply {
            put(PARAM_MSG_ID, message.msgID.toString())
        }.apply {
            put(PARAM_MSG_CHANNEL, message.pushChannel.toString())
        }
        reportEvent(params)
    }

    /**
     * 点击通知栏消息上报
     */
    private const val KEY_NOTIFICATION_CLICKED = "push_notification_clicked"
    /**
     * Uses the same ID and channel keys as the arrival event, so only the eid value tells the
     * notification events apart.
     */
    fun reportNotificationClicked(notification: PushNotification) {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_NOTIFICATION_CLICKED)
        }.apply {
            put(PARAM_MSG_ID, notification.msgID.toString())
        }.apply {
            put(PARAM_MSG_CHANNEL, notification.pushChannel.toString())
        }
        reportEvent(params)
    }

    /**
     * 删除通知栏消息上报
     */
    private const val KEY_NOTIFICATION_DELETED = "push_notification_deleted"
    fun reportNotificationDeleted(notification: PushNotification) {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_NOTIFICATION_DELETED)
        }.apply {
            put(PARAM_MSG_ID, notification.msgID.toString())
        }.apply {
            put(PARAM_MSG_CHANNEL, notification.pushChannel.toString())
        }
        reportEvent(params)
    }

    /**
     * 展示通知栏消息上报
     */
    private const val KEY_NOTIFICATION_SHOWN = "push_notification_shown"

    fun reportNotificationShown(notification: PushNotification) {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_NOTIFICATION_SHOWN)
        }.apply {
            put(PARAM_MSG_ID, notification.msgID.toString())
        }.apply {
            put(PARAM_MSG_CHANNEL, notification.pushChannel.toString())
        }
        reportEvent(params)
    }

    /**
     * 注册推送通道上报
     */
    private const val KEY_REGISTER = "push_register"
    /**
     * Carries only the event name and the switch_status value that reportEvent adds.
     */
    fun reportRegister() {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_REGISTER)
        }
        reportEvent(params)
    }

    /**
     * 注册推送通道结果上报
     */
    private const val KEY_REGISTER_RESULT = "push_register_result"
    private const val PARAM_REGISTER_SUCCESS = "push_register_is_succ"
    private const val PARAM_REGISTER_ERROR_CODE = "push_register_errorcode"
    private const val PARAM_REGISTER_ERROR_MSG = "push_register_errormsg"
    private const val PARAM_REGISTER_TOKEN = "push_register_token"

    /**
     * Only the fields for the outcome are sent. On success the token is sent and errCode and
     * errMsg are dropped. On failure the token is dropped.
     */
    fun reportRegisterResult(success: Boolean, token: String = "", errCode: Int = 0, errMsg: String = "") {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_REGISTER_RESULT)
        }.apply {
            put(PARAM_REGISTER_SUCCESS, if (success) "1" else "0")
        }

        if (success) {
            params[PARAM_REGISTER_TOKEN] = token
        } else {
            // For example, success = false with errCode 404 reports push_register_is_succ "0" and
            // push_register_errorcode "404", plus errMsg, which defaults to empty.
            params[PARAM_REGISTER_ERROR_CODE] = errCode.toString()
            params[PARAM_REGISTER_ERROR_MSG] = errMsg
        }
        reportEvent(params)
    }

    /**
     * 账号列表上传Push服务上报
     */
    private const val KEY_ACCOUNTS_UPSERT = "push_accounts_upsert"
    private const val PARAM_KEY_EXTRAS: String = "extras"
    /**
     * The whole map is flattened with toString, so mapOf(1 to "a", 2 to "b") reports extras as
     * "{1=a, 2=b}".
     */
    fun reportUpsertAccounts(accounts: Map<Int, String>) {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_ACCOUNTS_UPSERT)
        }.apply {
            put(PARAM_KEY_EXTRAS, accounts.toString())
        }
        reportEvent(params)
    }

    /**
     * 账号列表上传Push服务结果上报
     */
    private const val KEY_ACCOUNTS_UPSERT_RESULT = "push_accounts_upsert_result"
    private const val PARAM_KEY_SUCCESS = "is_success"
    private const val PARAM_KEY_ERR_CODE = "err_code"
    private const val PARAM_KEY_ERR_MSG = "err_msg"
    /**
     * Unlike the register result, the success flag and error code are stored as Int values.
     * Accounts are sent only on failure, where the default empty map reports extras as "{}".
     */
    fun reportUpsertAccountsResult(success: Boolean, accounts: Map<Int, String> = mapOf(), errCode: Int = 0, msg: String = "") {
        val params = hashMapOf<String, Any>().apply {
            put(EID, KEY_ACCOUNTS_UPSERT_RESULT)
        }.apply {
            put(PARAM_KEY_SUCCESS, (if (success) 1 else 0))
        }

        if (!success) {
            params[PARAM_KEY_EXTRAS] = accounts.toString()
            params[PARAM_KEY_ERR_CODE] = errCode
            params[PARAM_KEY_ERR_MSG] = msg
        }
        reportEvent(params)
    }
}
