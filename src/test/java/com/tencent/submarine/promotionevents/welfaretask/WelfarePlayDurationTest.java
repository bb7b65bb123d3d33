package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginDaemon;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.route.RouteJumpInject;
import com.tencent.submarine.basic.route.RouteJumpParams;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.init.LoginImplModule;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;
import com.tencent.submarine.promotionevents.usergold.UserGoldManager;
import com.tencent.submarine.promotionevents.welfaretask.executor.FreshWithDrawExecutor;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.Part4Kinds;

/**
 * Guards the play-duration job: a signed-in user's play time is counted while the feeds player
 * plays and reported to the welfare service by the new user's withdraw task until the service
 * has it done; the task's gold then shows on the gold coin.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfarePlayDurationTest {

    /** Runs the main looper ten times faster than the clock (reports go every 10 s of it). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue("not done", done.getAsBoolean());
    }

    @Test
    public void playedTimeReportedUntilTheWithdrawTaskIsDoneThenItsGoldShows() throws Exception {
        BackendServer.start();
        Part4Kinds.resetLaunchRewards();
        Part4Kinds.withdrawPlaySeconds = 3;
        // The host's part: the system would start the login daemon service when it is bound.
        Application app = RuntimeEnvironment.getApplication();
        WrapperLoginDaemon daemon = Robolectric.setupService(WrapperLoginDaemon.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WrapperLoginDaemon.class),
                daemon.onBind(new Intent(app, WrapperLoginDaemon.class)));
        new ThreadInitTask().execute();
        new MMKVInitTask().execute();
        // Stands for the app's router (not yet in the build), where the bonus pop-up task goes.
        RouteJumpInject.init(new RouteJumpParams.Builder().scheme("submarine").host("com.tencent.submarine")
                .listener((RouteJumpInject.IRouteJumpListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {RouteJumpInject.IRouteJumpListener.class}, (proxy, method, args) -> null))
                .build());
        LoginImplModule.initInMainProc();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());
        FreshWithDrawExecutor.getInstance().resetAccountTasks();

        GoldCoinLayout coin = new GoldCoinLayout(activity);
        activity.setContentView(coin);
        UserGoldManager.getInstance().attachGoldCoinLayout(coin);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity),
                new PlayerLayerManager());
        UserGoldManager.getInstance().attachNewPlayer(player);
        VideoInfo info = new VideoInfo("withdraw_vid", "withdraw_cid");
        info.setShouldHideAd(true);
        player.loadVideo(info);

        TextView notice = coin.findViewById(R.id.tv_notice);
        await(() -> "Withdraw unlocked: +3000 gold".contentEquals(notice.getText()));
        assertTrue(PlayTimeCalculator.getInstance().getPlayTimeRecordByVid("withdraw_vid").getVideoTime() >= 3000);

        UserGoldManager.getInstance().detachPlayer();
        UserGoldManager.getInstance().detachGoldCoinLayout(coin);
        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
        Part4Kinds.withdrawPlaySeconds = 30;
    }
}
