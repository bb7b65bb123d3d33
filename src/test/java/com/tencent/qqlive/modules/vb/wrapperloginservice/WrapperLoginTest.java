/*
 * Exercises the wrapper login service fetched from RAFT: a type 0 sign-in, then a type 1 sign-in,
 * then logout, plus rejection of an invalid type. The login and logout listeners append short
 * event strings to mEvents, and the login listener also keeps the last account it received. Each
 * step waits for its event string and then checks the service's own state against it. Waits go
 * through MainLooperWait with a limit of 500, because the answers arrive through main-looper
 * tasks.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.tencent.submarine.host.MainLooperWait;

/** Login: QQ and WeChat sign-in through the wrapper login service and its daemon, then logout. */
@RunWith(RobolectricTestRunner.class)
public class WrapperLoginTest {
    /**
     * Holds entries such as "login 0 true" (type and main-account flag) or "logout 1"; the tests
     * look them up with contains, so their order is not checked.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * The last account delivered by onLoginSuccess, compared with what the service itself returns
     * for that type.
     */
    private IVBLoginBaseAccountInfo mAccount;

    /**
     * Fails with "no answer" if the condition still does not hold when the limit runs out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(500, "no answer", done);
    }

    private final IVBWrapperLoginEventListener mLoginListener = new IVBWrapperLoginEventListener() {
        @Override
        public void onLoginStart(long id, int type) {
        }

        @Override
        public void onGetQRCode(long id, int type, Bitmap bitmap, long validity) {
        }

        @Override
        public void onQRCodeScanned(long id, int type) {
        }

        @Override
        public void onLoginSuccess(long id, int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
            mAccount = account;
            mEvents.add("login " + type + " " + mainAccount);
        }

        @Override
        public void onLoginFailure(long id, int type, int errCode, String errStr, Bundle exData) {
            mEvents.add("fail " + type + " " + errCode);
        }

        @Override
        public void onLoginCancel(long id, int type) {
        }
    };

    private final IVBWrapperLogoutEventListener mLogoutListener = new IVBWrapperLogoutEventListener() {
        @Override
        public void onLogoutStart(long id, int type, boolean mainAccount) {
        }

        @Override
        public void onLogoutSuccess(long id, int type, boolean mainAccount) {
            mEvents.add("logout " + type);
        }

        @Override
        public void onLogoutFailure(long id, int type, boolean mainAccount, int errCode, String errStr) {
            mEvents.add("logout fail " + type);
        }
    };

    @Test
    public void qqLoginThenWeChatThenLogout() throws Exception {
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        // The test needs a signed-out start; otherwise an earlier account could satisfy the type 0
        // checks below.
        assertFalse(login.isLogin());

        login.login(0, 0, true, mLoginListener);
        await(() -> mEvents.contains("login 0 true"));
        assertTrue(login.isLogin(0));
        assertEquals(0, login.getLoginType());
        // The account the service stores for type 0 must be the one delivered to the listener.
        assertEquals(mAccount.getOpenId(), login.getLoginAccountInfo(0).getOpenId());

        // A second sign-in of another type replaces the main account.
        login.login(1, 0, true, mLoginListener);
        await(() -> mEvents.contains("login 1 true"));
        assertEquals(1, login.getLoginType());
        // The lookup without a type must still return an account after the main account has been
        // replaced.
        assertNotNull(login.getLoginAccountInfo());

        login.logout(mLogoutListener);
        await(() -> mEvents.contains("logout 1"));
        // After the main account logs out, isLogin without a type reports false.
        assertFalse(login.isLogin());
    }

    @Test
    public void invalidLoginTypeIsRejected() {
        // An invalid type is rejected at once with the id -1, so no listener callback is needed to
        // see the rejection.
        assertEquals(-1L, RAFT.get(IVBWrapperLoginService.class).login(-1, 0, true, mLoginListener));
    }
}
