package com.tencent.submarine.business.loginimpl;

import com.tencent.qqlive.modules.vb.wrapperloginservice.VBWrapperLogin;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * When the login daemon tells the app that the signed-in account expired, the login-expired dialog shows
 * on the top screen (LoginImplModuleIniTask's condition holds it back only on a home page behind its welcome
 * page).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOverdueDialogTest {
    @Test
    public void anExpiredAccountShowsTheLoginExpiredDialog() throws Exception {
        Robolectric.buildActivity(CommonActivity.class).setup();
        VBWrapperLogin.getInstance().onAccountOverdue(LoginAdapter.VB_LOGIN_TYPE_WX, 0, null);
        MainLooperWait.await(6000, "the login-expired dialog shows",
                () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                        && "\u8bf7\u91cd\u65b0\u767b\u5f55".contentEquals(
                                ((CommonDialog) ShadowDialog.getLatestDialog()).getMessageView().getText()));
    }
}
