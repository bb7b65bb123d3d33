/*
 * Signs in, adds two favorites through FavoriteOperationManager against the local backend, then
 * attaches FavoriteFragment to a Robolectric activity and edits the list as a user would: enter
 * edit mode, check items, delete, confirm in the dialog. Every wait goes through MainLooperWait
 * with a 1.5 second bound, since login, favorite calls and list loading finish asynchronously.
 * Each test uses its own prefix for the video ids, and tearDown signs out so the next test starts
 * signed out.
 */
package com.tencent.submarine.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;
import com.tencent.submarine.business.favorite.manager.FavoriteOperationManager;
import com.tencent.submarine.business.favorite.ui.FavoriteFragment;
import com.tencent.submarine.business.favorite.ui.view.FavoriteVerticalView;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * The favorites page lists the user's favorite videos, and a video removed in edit mode leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 1500 ms for the condition and fails with "timed out" if it never holds.
        MainLooperWait.await(1500, "timed out", done);
    }

    private ActivityController<CommonActivity> controller;

    /** Signs in, adds the favorites prefix-c1 and prefix-c2 and opens the favorites page. */
    private FavoriteFragment openWithFavorites(String prefix) throws InterruptedException {
        // The backend and the image loader are set up first, and login has to be reported before
        // any favorite is added.
        BackendServer.start();
        new ImageLoaderInitTask().execute();
        RAFT.get(IVBWrapperLoginService.class).login(0, 0, true, null);
        await(LoginServer.get()::isLogin);
        // States collect across both adds, so the list holds one entry after the first add and two
        // after the second.
        List<Integer> states = new ArrayList<>();
        for (String cid : new String[] {prefix + "-c1", prefix + "-c2"}) {
            FavoriteOperationManager.getInstance().doFavoriteEditOperation(new FavoriteOperationVideoData("", cid, "v"),
                    FavoriteOperationType.ADD, (operation, state) -> states.add(state));
            // For prefix-c1 it waits for size 1, for prefix-c2 size 2; waiting before the next add
            // keeps the two adds in order.
            await(() -> states.size() == (cid.endsWith("1") ? 1 : 2));
        }
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        FavoriteFragment fragment = new FavoriteFragment();
        // commitNow attaches the fragment at once, so getView works as soon as this method
        // returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageListsFavoritesAndRemovingOneTakesItOff() throws Exception {
        FavoriteFragment fragment = openWithFavorites("page");
        FavoriteVerticalView content = fragment.getView().findViewById(R.id.fv_favorite_content);
        ModuleFeedsAdapter adapter = content.getViewModel().getAdapter();
        // The list loads asynchronously; wait until both favorites are in the adapter.
        await(() -> adapter.getItemCount() == 2);

        fragment.getView().findViewById(R.id.tv_favorite_edit).performClick();
        // Items are expected in the order added, titled "Video " plus the cid.
        FavoritePosterVM first = (FavoritePosterVM) adapter.getItemProvider().getItem(0).getVM();
        assertEquals("Video page-c1", first.titleField.getValue());
        // Calls the view model's checkbox listener directly with a new CheckBox instead of
        // clicking a bound item view.
        first.mOnCheckedChangeListener.onCheckedChanged(new CheckBox(controller.get()), true);
        fragment.getView().findViewById(R.id.tv_favorite_edit_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> adapter.getItemCount() == 1);
        FavoritePosterVM left = (FavoritePosterVM) adapter.getItemProvider().getItem(0).getVM();
        assertEquals("Video page-c2", left.titleField.getValue());
        // The activity is destroyed inside the test, since no @After method handles the
        // controller.
        controller.pause().stop().destroy();
    }

    @Test
    public void selectAllAfterCheckingOneRemovesEveryFavorite() throws Exception {
        FavoriteFragment fragment = openWithFavorites("all");
        ModuleFeedsAdapter adapter = ((FavoriteVerticalView) fragment.getView().findViewById(R.id.fv_favorite_content))
                .getViewModel().getAdapter();
        // Waits for at least the two added favorites; the final check expects zero, so select-all
        // has to cover every item listed, however many there are.
        await(() -> adapter.getItemCount() >= 2);

        fragment.getView().findViewById(R.id.tv_favorite_edit).performClick();
        ((FavoritePosterVM) adapter.getItemProvider().getItem(0).getVM()).mOnCheckedChangeListener
                .onCheckedChanged(new CheckBox(controller.get()), true);
        // Select-all comes after one item is already checked and must still end with every item
        // selected, including that one.
        fragment.getView().findViewById(R.id.tv_favorite_edit_all).performClick();
        fragment.getView().findViewById(R.id.tv_favorite_edit_delete).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> adapter.getItemCount() == 0);
        controller.pause().stop().destroy();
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
