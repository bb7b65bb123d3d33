/*
 * Signs in through LoginServer, then triggers each refresh path and watches the WX access token
 * that AccountManager holds. Network events are pushed straight into the NetworkMonitor instance
 * rather than through the connectivity service. A changed token is the only sign of a refresh, so
 * each step waits for the token to differ from the one before it. A step that must not refresh
 * idles the looper once and compares. Both tests log out at the end.
 */
package com.tencent.submarine.business.loginimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.basic.basicapi.net.APN;
import com.tencent.submarine.basic.basicapi.net.NetworkMonitor;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import com.tencent.submarine.host.MainLooperWait;

/**
 * The login is refreshed as the launch tasks set it up (LoginImplModuleIniTask at attach): a
 * network that comes up or changes renews the signed-in user's token, a lost network does not; the
 * first activity's resume renews it too (the UI process's application aspect).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRefreshTest {
    /**
     * A 1.5 second limit, much shorter than the six seconds the other login tests allow.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(1500, "no answer", done);
    }

    @Test
    public void networkChangeRenewsTheTokenOfTheSignedInUser() throws Exception {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());
        String token = AccountManager.getInstance().getWXAccessToken();
        assertFalse(token.isEmpty());

        // NO_NETWORK must keep the old token; one idle pass runs anything the event posted before
        // the comparison.
        NetworkMonitor.getInstance().onNetworkChanged(APN.NO_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a lost network refreshes nothing", token, AccountManager.getInstance().getWXAccessToken());

        // WIFI and then NET must each renew the token. Each wait compares against the value just
        // before it, so two separate refreshes are required.
        NetworkMonitor.getInstance().onNetworkChanged(APN.WIFI);
        await(() -> !token.equals(AccountManager.getInstance().getWXAccessToken()));
        String renewed = AccountManager.getInstance().getWXAccessToken();
        NetworkMonitor.getInstance().onNetworkChanged(APN.NET);
        await(() -> !renewed.equals(AccountManager.getInstance().getWXAccessToken()));

        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
        // After logout, a network change must not sign the user back in.
        NetworkMonitor.getInstance().onNetworkChanged(APN.WIFI);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a signed-out user stays signed out", LoginServer.get().isLogin());
        // The first renewal really produced a different token string.
        assertNotEquals(token, renewed);
    }

    @Test
    public void firstActivityResumeRenewsTheToken() throws Exception {
        // Only create() runs, so the login completes before the activity's first resume.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).create();
        LoginServer.get().doLogin(controller.get(), 8, LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());
        String token = AccountManager.getInstance().getWXAccessToken();

        // The first resume is the trigger here: a token different from the one just read is
        // expected.
        controller.start().resume();
        await(() -> !token.equals(AccountManager.getInstance().getWXAccessToken()));
        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
    }
}
