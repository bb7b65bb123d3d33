package com.tencent.submarine.business.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.webview.transparent.H5CommonActivity;
import com.tencent.submarine.business.webview.transparent.H5OpenActivity;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/**
 * Job: a page that needs a login (needAuth=1) waits behind the login dialog; closing the dialog closes the
 * waiting page, so the screen beneath shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NeedAuthLoginCancelTest {
    @Test
    public void closingTheLoginDialogClosesTheWaitingPage() throws Exception {
        if (LoginServer.get().isLogin()) {
            LoginServer.get().doLogout(LoginType.WX);
            MainLooperWait.await(6000, "signed out", () -> !LoginServer.get().isLogin());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5CommonActivity.class);
        intent.putExtra("url", BackendServer.start() + "/h5/bridge.html?needAuth=1");
        H5CommonActivity page = Robolectric.buildActivity(H5CommonActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());

        H5OpenActivity waiting = Robolectric.buildActivity(H5OpenActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        MainLooperWait.await(6000, "the login dialog shows",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login_close).performClick();
        MainLooperWait.await(100, "the waiting page closes", waiting::isFinishing);
        assertTrue(!dialog.isShowing());
    }
}
