/*
 * Simulates a process restart for login. After a sign-in of type 1 through the wrapper service,
 * the test registers a new sign-in service globally and builds a fresh LoginManager over what the
 * first one stored. The new manager's refresh is observed through a refresh listener. The renewed
 * account must keep the open id but carry a new access token. The finally block uninitialises the
 * new manager, restores the first login service and logs out, so later code in the process sees
 * the original registration and a signed-out state.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginService;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.login.SignInService;

/**
 * Login across a restart: a new process (a new sign-in service and login manager over what the first one
 * stored) is still signed in, and its refresh renews the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAfterRestartTest {
    @Test
    public void aNewProcessIsStillSignedInAndRefreshes() throws Exception {
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        login.login(1, 0, true, null);
        // Runs the main looper until the sign-in completes, with a limit of 10_000; the account
        // info below is read only after that.
        MainLooperWait.until(10_000, login::isLogin);
        IVBLoginService first = RAFT.get(IVBLoginService.class);
        // Kept as the account from before the restart, to compare with the renewed one.
        IVBLoginBaseAccountInfo signedIn = first.getLoginAccountInfo(1);

        // Registered before the new manager is built, so any lookup of IVBLoginService through the
        // global context gets the new service.
        RAApplicationContext.getGlobalContext().registerService(IVBLoginService.class, new SignInService());
        LoginManager restarted = new LoginManager();
        IVBLoginBaseAccountInfo[] renewed = new IVBLoginBaseAccountInfo[1];
        try {
            restarted.init(null, null, null, new IVBWrapperRefreshEventListener() {
                @Override
                public void onRefreshStart(long id, int type, boolean mainAccount) {
                }

                @Override
                public void onRefreshSuccess(long id, int type, boolean mainAccount, IVBLoginBaseAccountInfo account) {
                    renewed[0] = account;
                }

                @Override
                public void onRefreshFailure(long id, int type, boolean mainAccount, int errCode, String errStr) {
                }
            });
            // Type 1 matches the sign-in above; the result arrives only through the listener,
            // hence the wait that follows.
            restarted.refresh(1, 0);
            MainLooperWait.until(10_000, () -> renewed[0] != null);
            assertEquals(signedIn.getOpenId(), renewed[0].getOpenId());
            assertNotEquals(signedIn.getAccessToken(), renewed[0].getAccessToken());
        } finally {
            restarted.unInit();
            RAApplicationContext.getGlobalContext().registerService(IVBLoginService.class, first);
            login.logout(null);
            MainLooperWait.until(10_000, () -> !login.isLogin());
        }
    }
}
