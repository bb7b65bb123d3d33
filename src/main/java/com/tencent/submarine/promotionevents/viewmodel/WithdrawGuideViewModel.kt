package com.tencent.submarine.promotionevents.viewmodel

/**
 * Private to this file, so other files cannot reference this text.
 */
private const val WITHDRAW_TEXT = "提现"
