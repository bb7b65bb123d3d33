package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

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
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;
import com.tencent.submarine.promotionevents.usergold.UserGoldManager;
import com.tencent.submarine.promotionevents.welfaretask.executor.CircleRandomTaskExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.FreshWithDrawExecutor;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the play duration: a signed-in user's play time is counted while the feeds player
 * plays and reported to the welfare service by the new user's withdraw task until the service
 * has it done; the task's gold then shows on the gold coin. The coin's circle fills while the video
 * plays; each full circle is rewarded by the service for the time played, and the reward shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfarePlayDurationTest {

    /** Runs the main looper ten times faster than the clock (reports go every 10 s of it). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.advance(1500, done);
    }

    private CommonActivity activity;
    private GoldCoinLayout coin;
    /** What the gold coin was asked to show: notices and rewards. */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Frames come 16 ms apart on the looper's clock, which only the waits move: the clock runs
        // ten times the wall clock (on which play time is counted) however many frames are drawn.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        PlayerPromotionKinds.withdrawPlaySeconds = 3;
        PlayerPromotionKinds.circleSeconds = 2;
        // The host's part: the system would start the login daemon service when it is bound.
        Application app = RuntimeEnvironment.getApplication();
        WrapperLoginDaemon daemon = Robolectric.setupService(WrapperLoginDaemon.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WrapperLoginDaemon.class),
                daemon.onBind(new Intent(app, WrapperLoginDaemon.class)));
        new ThreadInitTask().execute();
        new MMKVInitTask().execute();
        // Stands for the app's router, where the bonus pop-up task goes.
        RouteJumpInject.init(new RouteJumpParams.Builder().scheme("submarine").host("com.tencent.submarine")
                .listener((RouteJumpInject.IRouteJumpListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {RouteJumpInject.IRouteJumpListener.class}, (proxy, method, args) -> null))
                .build());
        LoginImplModule.initInMainProc();
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());
        FreshWithDrawExecutor.getInstance().resetAccountTasks();
        CircleRandomTaskExecutor.getInstance().resetAccountTasks();

        // The gold coin on the page, and the feeds player playing a video.
        coin = new GoldCoinLayout(activity) {
            @Override
            public void showGoldCoinNotice(String text, long duration) {
                shown.add(text);
                super.showGoldCoinNotice(text, duration);
            }

            @Override
            public void showFinishAnim(String text) {
                shown.add(text);
                super.showFinishAnim(text);
            }
        };
        activity.setContentView(coin);
        UserGoldManager.getInstance().attachGoldCoinLayout(coin);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity),
                new PlayerLayerManager());
        UserGoldManager.getInstance().attachNewPlayer(player);
        VideoInfo info = new VideoInfo("withdraw_vid", "withdraw_cid");
        info.setShouldHideAd(true);
        player.loadVideo(info);
    }

    @After
    public void tearDown() throws Exception {
        UserGoldManager.getInstance().detachPlayer();
        UserGoldManager.getInstance().detachGoldCoinLayout(coin);
        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
        PlayerPromotionKinds.withdrawPlaySeconds = 30;
        PlayerPromotionKinds.circleSeconds = 30;
    }

    @Test
    public void playedTimeReportedUntilTheWithdrawTaskIsDoneAndCircleRewardsAndGoldShow() throws Exception {
        await(() -> shown.contains("Withdraw unlocked: +3000 gold"));
        assertTrue(PlayTimeCalculator.getInstance().getPlayTimeRecordByVid("withdraw_vid").getVideoTime() >= 3000);
        await(() -> shown.stream().anyMatch(text -> text.matches("\\+[1-9][0-9]*")));
    }
}
