/*
 * On a tunnel message, tells AccountManager that the token is overdue, whatever the payload holds,
 * and then logs the refresh. It declares String as the payload class.
 */
package com.tencent.submarine.business.push.processor;

import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;

/**
 * 接收服务器下发透传，主动刷新登录态
 *
 */

public class RefreshLoginPushProcessor implements IVBTunnelDataProcessor<String> {
    private static final String TAG = "RefreshLoginPushProcessor";
    @Override
    public void process(VBTunnelData<String> data) {
        AccountManager.getInstance().tokenOverdue();
        QQLiveLog.i(TAG,"do process refreshLogin");
    }

    @Override
    public Class<String> getDataClass() {
        return String.class;
    }
}
