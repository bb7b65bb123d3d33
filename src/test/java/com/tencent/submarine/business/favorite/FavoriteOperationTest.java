/*
 * Drives FavoriteOperationManager against the local backend after signing in: two adds whose
 * callbacks must report ON, then a status query for three ids whose results go into
 * FavoriteDataFactory's cache. It then deletes one favorite and runs a second query that must show
 * it OFF. Each step waits through MainLooperWait for its callback or cache change before the next
 * starts, so the calls run one at a time. tearDown signs out for the next test.
 */
package com.tencent.submarine.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.business.favorite.api.FavoriteDataFactory;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;
import com.tencent.submarine.business.favorite.manager.FavoriteOperationManager;
import com.tencent.submarine.business.loginimpl.LoginServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Favorites are added, their states listed from the backend, and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteOperationTest {
    /**
     * Integer values of the protocol's favorite states, the form in which the callbacks and the
     * cache report them.
     */
    private static final int ON = SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_ON.getValue();
    private static final int OFF = SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF.getValue();

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(1500, "no answer", done);
    }

    @Test
    public void addTwoListThemRemoveOne() throws Exception {
        BackendServer.start();
        RAFT.get(IVBWrapperLoginService.class).login(0, 0, true, null);
        await(LoginServer.get()::isLogin);

        FavoriteOperationManager manager = FavoriteOperationManager.getInstance();
        FavoriteOperationVideoData first = new FavoriteOperationVideoData("", "fav-c1", "v1");
        FavoriteOperationVideoData second = new FavoriteOperationVideoData("", "fav-c2", "v2");
        // fav-c3 is never added, so the query must report it as OFF.
        FavoriteOperationVideoData never = new FavoriteOperationVideoData("", "fav-c3", "v3");
        List<Integer> states = new ArrayList<>();
        manager.doFavoriteEditOperation(first, FavoriteOperationType.ADD, (operation, state) -> states.add(state));
        await(() -> states.size() == 1);
        manager.doFavoriteEditOperation(second, FavoriteOperationType.ADD, (operation, state) -> states.add(state));
        await(() -> states.size() == 2);
        // One callback per add, each with state ON.
        assertEquals(Arrays.asList(ON, ON), states);

        // The list's states come from the backend and are kept by video key.
        List<Integer> codes = new ArrayList<>();
        manager.doFavoriteStatusQuery(Arrays.asList(first, second, never), codes::add);
        // The wait covers both the callback code and fav-c3 being cached, so the cache is filled
        // before the assertions read it.
        await(() -> codes.size() == 1 && FavoriteDataFactory.hasInCache("fav-c3"));
        // Code 0 is what both the query and the removal are expected to return.
        assertEquals(0, (int) codes.get(0));
        assertEquals(ON, FavoriteDataFactory.getCacheStatus("fav-c1"));
        assertEquals(ON, FavoriteDataFactory.getCacheStatus("fav-c2"));
        assertEquals(OFF, FavoriteDataFactory.getCacheStatus("fav-c3"));

        List<Integer> removed = new ArrayList<>();
        // The removal list is built from first with CANCEL and sent as a DELETE operation; only
        // the callback's code is collected.
        manager.doFavoriteRemoveOperation(FavoriteDataFactory.generateSubmarineFavoriteItemDataList(
                        Arrays.asList(first), FavoriteOperationType.CANCEL),
                SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE, (code, type, list) -> removed.add(code));
        await(() -> removed.size() == 1);
        assertEquals(0, (int) removed.get(0));

        codes.clear();
        manager.doFavoriteStatusQuery(Arrays.asList(first, second), codes::add);
        // The wait needs fav-c1 to turn OFF, not just the code: its cache entry from the first
        // query still reads ON until the new answer is stored.
        await(() -> codes.size() == 1 && FavoriteDataFactory.getCacheStatus("fav-c1") == OFF);
        // fav-c2 was not removed and stays ON.
        assertEquals(ON, FavoriteDataFactory.getCacheStatus("fav-c2"));
    }

    /** Signs out again, as the other tests expect to start. */
    @After
    public void tearDown() throws Exception {
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        if (login.isLogin()) {
            login.logout(null);
            await(() -> !login.isLogin());
        }
    }
}
