package com.tencent.submarine.android.component.playerwithui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.TeenGuardianInitTask;
import com.tencent.submarine.ui.activity.CommonPlayerActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;

/**
 * Guards the player's teen-mode badge: in teen mode the player page's icon row shows it, and a tap
 * on it opens the teen-guardian verification page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTeenGuardianBadgeTest {

    /** Sends a mode switch to the backend as the password page does, and waits for its answer. */
    private static void sendSwitch(SubmarineTeenConfigOperation operation) throws Exception {
        AtomicInteger answer = new AtomicInteger(Integer.MIN_VALUE);
        IVBTeenGuardianService service = RAFT.get(IVBTeenGuardianService.class);
        service.createModeSwitchRequest((errCode, response) -> answer.set(errCode));
        service.sendSwitchModeRequest(new SubmarineTeenPassword("badge", null), operation);
        MainLooperWait.until(10_000, () -> answer.get() != Integer.MIN_VALUE);
    }

    @After
    public void tearDown() throws Exception {
        // The backend keeps the device user's mode for later starts: turn it off there too.
        sendSwitch(SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF);
        RAFT.get(IVBTeenGuardianService.class).switchMode(false, null);
    }

    @Test
    public void inTeenModeThePlayerShowsTheBadgeWhoseTapOpensTheVerification() throws Exception {
        // What the launch tasks do at start; the user turns the mode on (the backend keeps it), and
        // the service takes the mode from the backend's config.
        BackendServer.start();
        new MMKVInitTask().execute();
        new TeenGuardianInitTask().execute();
        new BusinessProxyInitTask().execute();
        sendSwitch(SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SET);
        RAFT.get(IVBTeenGuardianService.class).refreshConfigData();
        MainLooperWait.until(10_000, () -> RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen());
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
