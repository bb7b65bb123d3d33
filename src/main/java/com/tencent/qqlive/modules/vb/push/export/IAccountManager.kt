/*
 * Account operations for the push service: add or update account bindings keyed by an integer
 * type, set a phone number, delete listed account types, or clear every account.
 */
package com.tencent.qqlive.modules.vb.push.export

import android.content.Context

public interface IAccountManager {

    /**
     * 更新或增加帐号绑定关系
     */
    public fun upsertAccounts(context: Context, accounts: Map<Int, String>)

    /**
     * 更新或增加手机号
     */
    public fun upsertPhoneNumber(context: Context, phoneNumber: String)

    /**
     * 删除列表中的帐号类型
     */
    public fun delAccountType(context: Context, accountTypes: List<Int>)

    /**
     * 清除本机上的所有帐号
     */
    public fun clearAccounts(context: Context)
}
