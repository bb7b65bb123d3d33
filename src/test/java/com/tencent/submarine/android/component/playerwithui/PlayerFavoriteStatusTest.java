/*
 * Runs the favorite flow end to end after starting BackendServer. A player from the default main
 * builder loads a video, and the test waits on the main looper until the detail answer has set the
 * VideoInfo's favorite fields. It then signs in, adds a second video as a favorite through
 * FavoriteOperationManager, and loads that video to see the changed status. Sign-in state outlives
 * the test, so tearDown signs out.
 */
package com.tencent.submarine.android.component.playerwithui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;
import com.tencent.submarine.business.favorite.manager.FavoriteOperationManager;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.init.task.all.MMKVInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * A favorite is added from the player. Loading a video sends the player's detail request;
 * its answer gives the video its favorite state (3 not yet, 2 favorited) and type (1, a video),
 * which the favorite button then adds or removes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFavoriteStatusTest {
    /**
     * Every wait in the test goes through here with the same MainLooperWait arguments and failure
     * message, polling done until it holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(1500, "no answer", done);
    }

    @Test
    public void detailAnswerGivesTheFavoriteStatus() throws Exception {
        BackendServer.start();
        new MMKVInitTask().execute();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().init(activity, "uid", "", "token", true);
        PlayerWithUi player = PlayerBuilder.defaultMainPlayerBuilder(activity).build();
        // The player's view is on the page before any video loads.
        activity.setContentView(player.getPlayerView());

        VideoInfo fresh = new VideoInfo("vid_fav1", "cid_fav1");
        player.loadVideo(fresh);
        // The favorite fields are filled in only when the detail answer arrives, so they are
        // polled rather than read right after load.
        await(() -> fresh.getFavoriteStatus() == 3);
        assertEquals(1, fresh.getFavoriteObjectType());

        // The favorite is added while signed in; the wait holds until LoginServer reports the
        // login.
        RAFT.get(IVBWrapperLoginService.class).login(0, 0, true, null);
        await(LoginServer.get()::isLogin);
        // An array so the callback lambda can set it; any callback, whatever its state, counts as
        // the add having finished.
        boolean[] added = {false};
        FavoriteOperationManager.getInstance().doFavoriteEditOperation(new FavoriteOperationVideoData("",
                "cid_fav2", "vid_fav2"), FavoriteOperationType.ADD, (operation, state) -> added[0] = true);
        await(() -> added[0]);
        VideoInfo favorited = new VideoInfo("vid_fav2", "cid_fav2");
        player.loadVideo(favorited);
        await(() -> favorited.getFavoriteStatus() == 2);
    }

    /** Signs out again, as the other tests expect to start. */
    @After
    public void tearDown() throws Exception {
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        // Only signs out when signed in, so a test that failed before its login skips the wait.
        if (login.isLogin()) {
            login.logout(null);
            await(() -> !login.isLogin());
        }
    }
}
