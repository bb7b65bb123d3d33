package com.tencent.submarine.promotionevents.usergold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginDaemon;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.init.LoginImplModule;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/**
 * Guards the TrueView gold of roll ads: while a signed-in user's player plays a video's pre-roll,
 * the gold coin runs its accelerated circle, and the pre-roll watched to the end is credited gold
 * by the welfare service, shown on the coin.
 */
@RunWith(RobolectricTestRunner.class)
public class RollAdGoldTest {
    private GoldCoinLayout coin;
    /** What the gold coin was asked to show. */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    /** Runs the main looper's clock on, half a second a round, until done (at most 60 s of it). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.advance(120, done);
    }

    @After
    public void tearDown() throws Exception {
        UserGoldManager.getInstance().detachPlayer();
        UserGoldManager.getInstance().detachGoldCoinLayout(coin);
        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
    }

    @Test
    public void preRollWatchedToTheEndCreditsGold() throws Exception {
        BackendServer.start();
        // What the launch does: threads, storage, the remote config, the ad and login modules.
        Application app = RuntimeEnvironment.getApplication();
        WrapperLoginDaemon daemon = Robolectric.setupService(WrapperLoginDaemon.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WrapperLoginDaemon.class),
                daemon.onBind(new Intent(app, WrapperLoginDaemon.class)));
        new ThreadInitTask().execute();
        new MMKVInitTask().execute();
        TabManagerHelper.init(app, null, null);
        TabManagerHelper.refresh(null);
        await(() -> TabManagerHelper.getConfigInt("true_view_advertisement_reward_enabled") == 1);
        JCEServiceConfigImpl.init();
        QADUtilsConfig.setAppContext(app);
        LoginImplModule.initInMainProc();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());

        // The gold coin on the page and the player, attached as the feeds attach theirs.
        coin = new GoldCoinLayout(activity) {
            @Override
            public void showGoldCoinNotice(String text, long duration) {
                shown.add(text);
                super.showGoldCoinNotice(text, duration);
            }
        };
        activity.setContentView(coin);
        UserGoldManager.getInstance().attachGoldCoinLayout(coin);
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity),
                new PlayerLayerManager());
        activity.addContentView(player.getPlayerView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UserGoldManager.getInstance().attachNewPlayer(player);
        player.loadVideo(new VideoInfo("vid_gold", "cid_gold"));

        await(() -> shown.contains("Ad gold: +20"));
    }
}
