/*
 * Drives a needAuth page up to its login dialog and checks what closing that dialog does. A shared
 * helper signs out if needed, opens H5CommonActivity with a needAuth=1 address of the local
 * backend, builds the activity that page started (H5OpenActivity), and waits until a showing
 * dialog appears. It leaves the waiting page and the dialog in fields that both tests then use.
 * Each test closes the dialog in its own way and waits for the waiting page to finish; the
 * back-key test then signs in anew and checks that the waiting page started nothing.
 */
package com.tencent.submarine.business.webview;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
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
 * A page that needs a login (needAuth=1) waits behind the login dialog; closing the dialog (its close button or
 * the back key) closes the waiting page, so the screen beneath shows again, and drops the page's opening.
 */
@RunWith(RobolectricTestRunner.class)
public class H5NeedAuthLoginCancelTest {
    /**
     * Set by waitBehindTheLoginDialog, so each test must call it first; both fields are null until
     * then.
     */
    private H5OpenActivity waiting;
    private Dialog dialog;

    private void waitBehindTheLoginDialog() throws Exception {
        // Only a signed-out user gets the login dialog, so a sign-in left by an earlier test is
        // undone and waited for first: 6000 rounds of about 10 ms, up to roughly a minute.
        if (LoginServer.get().isLogin()) {
            LoginServer.get().doLogout(LoginType.WX);
            MainLooperWait.await(6000, "signed out", () -> !LoginServer.get().isLogin());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5CommonActivity.class);
        intent.putExtra("url", BackendServer.start() + "/h5/bridge.html?needAuth=1");
        H5CommonActivity page = Robolectric.buildActivity(H5CommonActivity.class, intent).setup().get();
        // The common page does not stay open on a needAuth address: it finishes during setup,
        // having started another activity, and that started intent is built into the waiting page
        // below.
        assertTrue(page.isFinishing());

        waiting = Robolectric.buildActivity(H5OpenActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        MainLooperWait.await(6000, "the login dialog shows",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void closingTheLoginDialogClosesTheWaitingPage() throws Exception {
        waitBehindTheLoginDialog();
        dialog.findViewById(R.id.login_close).performClick();
        // Only 100 rounds, about a second: the close must take effect after a little main-looper
        // work.
        MainLooperWait.await(100, "the waiting page closes", waiting::isFinishing);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backOnTheLoginDialogClosesTheWaitingPageAndALaterLoginOpensNothing() throws Exception {
        waitBehindTheLoginDialog();
        dialog.onBackPressed();
        MainLooperWait.await(100, "the waiting page closes", waiting::isFinishing);
        assertTrue(!dialog.isShowing());

        BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.put(true);
        LoginServer.get().doLogin(Robolectric.buildActivity(CommonActivity.class).setup().get(), 4,
                LoginPageType.DIALOG);
        // The test compares by reference, because the closed dialog may still be the latest one;
        // only a different instance counts as the new login's dialog.
        MainLooperWait.await(6000, "a new login dialog shows", () -> ShadowDialog.getLatestDialog() != dialog);
        Dialog signIn = ShadowDialog.getLatestDialog();
        signIn.findViewById(R.id.wx_layout).performClick();
        MainLooperWait.await(6000, "signed in", () -> LoginServer.get().isLogin() && !signIn.isShowing());
        // A null next-started activity on the waiting page shows that the page opening queued
        // behind the login was dropped, even after a later sign-in.
        assertNull("the dropped page opening does not run", shadowOf(waiting).getNextStartedActivity());
    }
}
