package com.tencent.submarine.android.component.playerwithui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.TeenGuardianInitTask;
import com.tencent.submarine.ui.activity.CommonPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Guards the player's teen-mode badge: in teen mode the player page's icon row shows it, and a tap
 * on it opens the teen-guardian verification page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTeenGuardianBadgeTest {

    @After
    public void tearDown() {
        RAFT.get(IVBTeenGuardianService.class).switchMode(false, null);
    }

    @Test
    public void inTeenModeThePlayerShowsTheBadgeWhoseTapOpensTheVerification() {
        // What the launch tasks do at start.
        new MMKVInitTask().execute();
        new TeenGuardianInitTask().execute();
        new BusinessProxyInitTask().execute();
        RAFT.get(IVBTeenGuardianService.class).switchMode(true, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPlayerActivity.class)
                .putExtra("vid", "vid_teen");
        CommonPlayerActivity page = Robolectric.buildActivity(CommonPlayerActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();

        View badge = page.findViewById(R.id.teen_guardian_is_open);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        ShadowLooper.shadowMainLooper().idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("TeenGuardianVerifyActivity"));
    }
}
