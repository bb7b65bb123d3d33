/*
 * Handles MSG_REFRESH_LOGIN_STATE messages by marking the login token overdue in AccountManager
 * and logging that step. PushManager adds it once in addPushListeners.
 */
package com.tencent.submarine.business.push.listener;

import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter.AbsMessageInWorkThreadListener;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.push.entity.PushConstant;

/**
 * 处理Token过期的PushMessage
 */
public class RefreshLoginPushListener extends AbsMessageInWorkThreadListener {

    /**
     * The tag differs from the class name, so log searches need this string.
     */
    private static final String TAG = "RefreshLoginMessageList";

    @Override
    public void onTextMessageReceived(PushMessage pushMessage) {
        // 票据过期，触发cookie刷新
        AccountManager.getInstance().tokenOverdue();
        QQLiveLog.i(TAG, "do process refreshLogin");
    }

    @Override
    public int getMsgType() {
        return PushConstant.MSG_REFRESH_LOGIN_STATE;
    }
}
