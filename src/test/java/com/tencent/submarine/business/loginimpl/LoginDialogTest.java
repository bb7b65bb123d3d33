/*
 * Drives LoginServer end to end on a Robolectric CommonActivity. A registered LoginCallback
 * records each result's error code, and the tests then read the WX credentials the AccountManager
 * holds. Login state can remain from an earlier test, so setUp logs out and waits before
 * registering the callback and building the activity. tearDown removes the callback. Results
 * arrive asynchronously: the tests poll with MainLooperWait while a result is expected, and spin
 * the looper for a fixed time when nothing should happen.
 */
package com.tencent.submarine.business.loginimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterFrameset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.tencent.submarine.host.MainLooperWait;

/**
 * The login dialog signs the user in through the login service (sign-in stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * Error codes from onLogin in arrival order. The dialog test expects exactly one entry, 0,
     * after a successful sign-in.
     */
    private final List<Integer> loginResults = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onLogin(LoginType loginType, int errCode, String errMsg, int source) {
            loginResults.add(errCode);
        }
    };
    private CommonActivity activity;

    @Before
    public void setUp() throws Exception {
        if (LoginServer.get().isLogin()) {
            LoginServer.get().doLogout(LoginType.WX);
            await(() -> !LoginServer.get().isLogin());
        }
        LoginServer.get().register(callback);
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        LoginServer.get().unRegister(callback);
    }

    /**
     * Twenty looper passes with 10 ms sleeps, about 200 ms in all. It is used where the test
     * asserts that nothing happened, so there is no condition to wait on.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits up to six seconds for done to turn true; "no answer" is the failure text if it never
     * does.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(6000, "no answer", done);
    }

    @Test
    public void dialogLoginSignsInAfterTheAgreementIsTicked() throws Exception {
        // Clears the stored agreement flag first, so the dialog opens with the box unticked
        // whatever an earlier test left.
        BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.put(false);
        boolean[] actionRan = {false};
        // The runnable is the action waiting for login; it is expected to run only once the
        // sign-in has succeeded.
        LoginServer.get().doActionAfterLogin(activity, Collections.singletonList(LoginType.WX), "home_page", 4,
                LoginPageType.DIALOG, () -> actionRan[0] = true);
        // The dialog is shown asynchronously, so the test waits for it before reading views from
        // it.
        MainLooperWait.await(6000, "the login dialog shows",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        View wxButton = dialog.findViewById(R.id.wx_layout);
        // A click before the agreement is ticked must neither sign in nor reach the callback,
        // which the assertions after the idle check.
        wxButton.performClick();
        idle();
        assertFalse("no login before the agreement is ticked", LoginServer.get().isLogin());
        assertTrue(loginResults.isEmpty());

        // Ticking the agreement icon writes the flag straight to BusinessConfigKV, as the next
        // assertion reads.
        dialog.findViewById(R.id.private_confirm_icon).performClick();
        assertTrue(BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get());
        wxButton.performClick();
        // Waits for all three outcomes together: the callback entry, the pending action and the
        // closed dialog, each of which may land on a later looper turn.
        await(() -> !loginResults.isEmpty() && actionRan[0] && !dialog.isShowing());

        assertTrue(LoginServer.get().isLogin());
        assertEquals(LoginType.WX, LoginServer.get().getLoginType());
        assertEquals(Collections.singletonList(0), loginResults);
        assertTrue("the waiting action runs after the login", actionRan[0]);
        assertFalse("the dialog closes once signed in", dialog.isShowing());
        // A non-empty WX open id shows the account manager was filled by the sign-in.
        assertFalse(AccountManager.getInstance().getWXOpenId().isEmpty());
    }

    @Test
    public void privacyPolicyLinkOpensThePolicyPage() throws Exception {
        LoginServer.get().doLogin(activity, 4, LoginPageType.DIALOG);
        MainLooperWait.await(6000, "the login dialog shows",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_tip_private_protocol).performClick();
        // The started activity's route travels as a string extra under action_key. Parsing it as a
        // Uri lets the path and the url query parameter be checked separately.
        Uri route = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("action_key"));
        assertEquals("/H5CommonActivity", route.getPath());
        // The dialog's policy link must open the same URL that PersonalCenterFrameset gives for
        // the privacy page.
        assertEquals("the page the settings open", new PersonalCenterFrameset().getPrivacyContentUrl(),
                route.getQueryParameter("url"));
    }

    @Test
    public void directLoginAndLogout() throws Exception {
        // With CURRENT_PAGE no dialog opens: the login starts directly and reports through the
        // callback.
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        await(() -> !loginResults.isEmpty());
        assertTrue(LoginServer.get().isLogin());
        assertFalse(AccountManager.getInstance().getWXAccessToken().isEmpty());

        boolean[] ran = {false};
        // Already signed in, so the action must run synchronously; it is checked with no wait.
        LoginServer.get().doActionAfterLogin(activity, Collections.singletonList(LoginType.WX), "", 9,
                LoginPageType.CURRENT_PAGE, () -> ran[0] = true);
        assertTrue("a logged-in user's action runs at once", ran[0]);

        LoginServer.get().doLogout(LoginType.WX);
        // Logout must clear both the login state and the stored open id.
        await(() -> !LoginServer.get().isLogin() && AccountManager.getInstance().getWXOpenId().isEmpty());
    }
}
