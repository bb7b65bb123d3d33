package com.tencent.submarine.promotionevents.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.submarine.ColdLaunchWinType;
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.ui.helper.NewUserRewardDialogTaskHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the launch-reward dialogs: the cold-launch task asks the welfare service and shows
 * the window it names (the gold window with its title and button, or a new-user reward window);
 * a window already given out is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRewardDialogTest {

    @Before
    public void setUp() {
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
    }

    private static Dialog awaitDialogAfter(Dialog previous, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != previous) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return previous;
    }

    @Test
    public void launchRewardWindowsFromTheWelfareService() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();

        NewUserRewardDialogTaskHelper.addLaunchRewardDialogTask(ColdLaunchWinType.WIN_TYPE_UNKNOWN);
        Dialog gold = awaitDialogAfter(null, 10000);
        assertTrue(gold instanceof LaunchRewardDialog);
        assertTrue(gold.isShowing());
        assertEquals("Launch reward: +100 gold", ((TextView) gold.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Collect", ((TextView) gold.findViewById(R.id.tv_button)).getText().toString());
        gold.findViewById(R.id.iv_close).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertFalse(gold.isShowing());

        // The same window again: the service says it was given already, so nothing shows.
        NewUserRewardDialogTaskHelper.addLaunchRewardDialogTask(ColdLaunchWinType.WIN_TYPE_UNKNOWN);
        assertSame(gold, awaitDialogAfter(gold, 1500));

        // A new-user window: the image dialog without a close button; a tap on it closes it.
        NewUserRewardDialogTaskHelper.addLaunchRewardDialogTask(ColdLaunchWinType.WIN_TYPE_WATCH_VIDEO);
        Dialog watch = awaitDialogAfter(gold, 10000);
        assertTrue(watch instanceof WatchVideoRewardDialog);
        assertEquals(View.GONE, watch.findViewById(R.id.iv_close).getVisibility());
        ((WatchVideoRewardDialog) watch).getContentView().performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertFalse(watch.isShowing());
    }
}
