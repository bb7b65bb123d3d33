/*
 * Opens the favorites dialog for a signed-out user on a Robolectric activity. The helper queues
 * the dialog and GlobalDialogCenter.start shows it. The test then checks that the empty-tips view
 * is visible and that a click on the parent of the list container dismisses the dialog.
 * CommonLifeCycle is registered before the activity is built, so it receives that activity's
 * lifecycle events.
 */
package com.tencent.submarine.business.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.business.favorite.ui.FavoriteDialogHelper;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favorites dialog queues through GlobalDialogCenter and shows the user's favorites (none while signed
 * out); a tap beside the list dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteDialogTest {
    private ActivityController<CommonActivity> controller;

    @After
    public void tearDown() {
        // Queued dialogs are stopped before their activity is destroyed, and the looper is drained
        // so the teardown work runs inside this test.
        GlobalDialogCenter.getInstance().stopAll();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedOutDialogShowsNoFavoritesAndCloses() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = controller.get();
        FavoriteDialogHelper helper = new FavoriteDialogHelper(activity.getWindow().getDecorView());

        helper.showFavoriteDialog(activity);
        // showFavoriteDialog only queues the dialog; it is shown after start and a drain of the
        // main looper.
        GlobalDialogCenter.getInstance().start(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View empty = dialog.findViewById(R.id.cl_empty_tips_text);
        assertEquals(View.VISIBLE, empty.getVisibility());

        ((View) dialog.findViewById(R.id.rv_content_container).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
