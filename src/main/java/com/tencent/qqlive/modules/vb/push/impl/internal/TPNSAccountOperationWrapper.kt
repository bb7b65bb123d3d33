/*
 * Implements the account operations by delegating to XGPushManager, and logs each result from an
 * XGIOperateCallback. Only upsertAccounts also reports through PushReportHelper: the attempt
 * before the call, and the outcome once a callback fires. The other three operations log their
 * results and nothing more.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import android.content.Context

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.qqlive.modules.vb.push.export.IAccountManager
import com.tencent.qqlive.modules.vb.push.impl.internal.report.PushReportHelper

internal class TPNSAccountOperationWrapper : IAccountManager {

    override fun upsertAccounts(context: Context, accounts: Map<Int, String>) {
        LogUtils.d("upsertAccounts accounts:$accounts")
        // Each map entry becomes one AccountInfo built from its integer type and account string.
        // Because the input is a Map, each type can appear only once.
        val tpnsAccounts = accounts.map { (key, value) ->
            XGPushManager.AccountInfo(key, value)
        }
        // The attempt is reported before the XGPushManager call, so it is recorded whatever the
        // outcome.
        PushReportHelper.reportUpsertAccounts(accounts)
        XGPushManager.upsertAccounts(context, tpnsAccounts, object : XGIOperateCallback {
            override fun onFail(data: Any, errCode: Int, msg: String) {
                LogUtils.e("upsertAccounts onFail, data:$data, code:$errCode, msg:$msg")
                // A failure report carries the original accounts, the error code and the message;
                // a success report carries only the true flag.
                PushReportHelper.reportUpsertAccountsResult(false, accounts, errCode, msg)
            }

            override fun onSuccess(data: Any, flag: Int) {
                LogUtils.d("upsertAccounts onSuccess, data:$data, flag:$flag")
                PushReportHelper.reportUpsertAccountsResult(true)
            }
        })
    }

    override fun upsertPhoneNumber(context: Context, phoneNumber: String) {
        // Results are only logged here; nothing is reported and nothing is returned to the caller.
        XGPushManager.upsertPhoneNumber(context, phoneNumber, object: XGIOperateCallback {
            override fun onFail(data: Any, errCode: Int, msg: String) {
                LogUtils.e("upsertPhoneNumber onFail, data:$data, code:$errCode, msg:$msg")
            }

            override fun onSuccess(data: Any, flag: Int) {
                LogUtils.d("upsertPhoneNumber onSuccess, data:$data, flag:$flag")
            }
        })
    }

    override fun delAccountType(context: Context, accountTypes: List<Int>) {
        // Copying into a HashSet drops duplicate types, so the list [1, 1, 2] is sent as {1, 2}.
        val accounts = HashSet<Int>()
        for (accountType in accountTypes) {
            accounts.add(accountType)
        }
        XGPushManager.delAccounts(context, accounts, object : XGIOperateCallback {
            override fun onFail(data: Any, errCode: Int, msg: String) {
                LogUtils.e("delAccountType onFail, data:$data, code:$errCode, msg:$msg")
            }

            override fun onSuccess(data: Any, flag: Int) {
                // Success here is logged through LogUtils.e, so it appears even when debug logging
                // is off.
                LogUtils.e("delAccountType onSuccess, data:$data, flag:$flag")
            }
        })
    }

    override fun clearAccounts(context: Context) {
        XGPushManager.clearAccounts(context, object : XGIOperateCallback {
            override fun onFail(data: Any, errCode: Int, msg: String) {
                LogUtils.e("clearAccounts onFail, data:$data, code:$errCode, msg:$msg")
            }

            override fun onSuccess(data: Any, flag: Int) {
                LogUtils.e("clearAccounts onSuccess, data:$data, flag:$flag")
            }
        })
    }
}
