package com.tencent.submarine.teenguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.init.task.all.TeenGuardianInitTask;
import com.tencent.submarine.teenguardian.activity.TeenGuardianPasswordActivity;
import com.tencent.submarine.teenguardian.view.PasswordEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Teen-guardian mode: the password page sets a password (typed twice; a mismatch asks for the
 * confirmation again); in its "open" status a password goes to the backend, whose answer switches
 * the mode off, and the page ends.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenGuardianPasswordTest {
    private IVBTeenGuardianService service;

    @Before
    public void setUp() {
        BackendServer.start();
        new TeenGuardianInitTask().execute();
        service = RAFT.get(IVBTeenGuardianService.class);
    }

    private static TeenGuardianPasswordActivity open(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeenGuardianPasswordActivity.class)
                .putExtra("teen_guardian_status", status);
        TeenGuardianPasswordActivity activity =
                Robolectric.buildActivity(TeenGuardianPasswordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String title(TeenGuardianPasswordActivity activity) {
        return ((TextView) activity.findViewById(R.id.teen_guardian_password_main_title)).getText().toString();
    }

    private static void type(TeenGuardianPasswordActivity activity, String digits) {
        ((PasswordEditView) activity.findViewById(R.id.teen_guardian_password_view)).setText(digits);
        ShadowLooper.idleMainLooper();
    }

    private static void awaitFinish(TeenGuardianPasswordActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void settingAskedTwiceAndAMismatchAsksForTheConfirmationAgain() {
        service.switchMode(false, null);
        TeenGuardianPasswordActivity setting = open("0");
        assertEquals("Set a password", title(setting));

        type(setting, "1234");
        assertEquals("Enter the password again", title(setting));
        type(setting, "5678");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter the password again", title(setting));
        assertFalse(service.isTeenModeOpen());
    }

    @Test
    public void inOpenStatusAPasswordSwitchesTheModeOffAndThePageEnds() throws Exception {
        service.switchMode(true, null);
        TeenGuardianPasswordActivity closing = open(String.valueOf(TeenGuardianPasswordActivity.STATUS_OPEN));
        assertEquals("Enter the password to turn teen guardian mode off", title(closing));

        type(closing, "1234");
        awaitFinish(closing);
        assertTrue(closing.isFinishing());
        assertFalse(service.isTeenModeOpen());
        ShadowLooper.idleMainLooper();
        assertEquals("Teen guardian mode is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusOutOfRangeStartsAtSettingThePassword() {
        assertEquals("Set a password", title(open("7")));
    }
}
