/*
 * Declares storing and reading user-defined strings by key; put reports a Boolean result.
 */
package com.tencent.qqlive.modules.vb.apm.customdata

interface IApmUserDataEditor {
    /**
     * 写入用户自定义字符串，有则覆盖
     */
    /** 添加用户自定义字符串，有则覆盖  */
    fun putUserData(key: String?, value: String?): Boolean

    /** 获取用户自定义字符串  */
    fun getUserData(key: String?): String?
}
