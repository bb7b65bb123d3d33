package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertFalse;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.init.LoginImplModule;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;
import com.tencent.submarine.promotionevents.usergold.UserGoldManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards "welfare tasks follow the account": the task list fetched at launch while signed out
 * leaves the login-on-time task; a sign-in after launch fetches the list again, the task is done
 * at the welfare service and its reward shows on the gold coin in the same run.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTasksFollowSignInTest {
    private static final String MONEY = "new_user_red_envelope_money";

    @Test
    public void signInAfterLaunchDoesTheLoginTaskAndShowsItsReward() throws Exception {
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        new ThreadInitTask().execute();
        new MMKVInitTask().execute();
        LoginImplModule.initInMainProc();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        List<String> shown = new CopyOnWriteArrayList<>();
        GoldCoinLayout coin = new GoldCoinLayout(activity) {
            @Override
            public void showGoldCoinNotice(String text, long duration) {
                shown.add(text);
                super.showGoldCoinNotice(text, duration);
            }
        };
        activity.setContentView(coin);
        UserGoldManager.getInstance().attachGoldCoinLayout(coin);

        // Home ready: the list while signed out (its bonus pop-up shows); then the user signs in.
        ConfigHelper.getInstance().getDefaultConfig().put(MONEY, 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        MainLooperWait.await(500, "no task list", () -> ConfigHelper.getInstance().getDefaultConfig().getInteger(MONEY, 0) > 0);
        assertFalse(LoginServer.get().isLogin());
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        MainLooperWait.await(500, "no login reward", () -> shown.contains("Logged in: +30 gold"));

        UserGoldManager.getInstance().detachGoldCoinLayout(coin);
        LoginServer.get().doLogout(LoginType.WX);
        MainLooperWait.await(500, "still signed in", () -> !LoginServer.get().isLogin());
    }
}
