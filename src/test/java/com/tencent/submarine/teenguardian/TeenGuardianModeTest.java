package com.tencent.submarine.teenguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.launchcompanion.LaunchCompanionTaskService;
import com.tencent.submarine.launchcompanion.TeenGuardianTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.init.task.all.TeenGuardianInitTask;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;
import com.tencent.submarine.teenguardian.activity.TeenGuardianPasswordActivity;
import com.tencent.submarine.teenguardian.activity.TeenGuardianVerifyActivity;
import com.tencent.submarine.teenguardian.view.PasswordEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Teen-guardian mode: the password page sets a password (typed twice; a mismatch asks for the
 * confirmation again); in its "open" status a password goes to the backend, which refuses any but the
 * one set ("Wrong password") and else switches the mode off, and the page ends. A start takes the
 * user's mode from the backend. The launch chain's reminder dialog shows once a day while the mode
 * is off.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenGuardianModeTest {
    private IVBTeenGuardianService service;

    @Before
    public void setUp() {
        BackendServer.start();
        // The launch tasks that the reminder rests on, as the launch manager runs them.
        new MMKVInitTask().execute();
        new LifeCycleInitTask().execute();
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

    /** Sets a password on the setting page (typed twice): the backend keeps it and the mode is on. */
    private void setPassword(String digits) throws InterruptedException {
        TeenGuardianPasswordActivity setting = open("0");
        type(setting, digits);
        type(setting, digits);
        awaitFinish(setting);
        assertTrue(service.isTeenModeOpen());
    }

    @Test
    public void inOpenStatusOnlyTheSetPasswordSwitchesTheModeOff() throws Exception {
        setPassword("1234");
        TeenGuardianPasswordActivity closing = open(String.valueOf(TeenGuardianPasswordActivity.STATUS_OPEN));
        assertEquals("Enter the password to turn teen guardian mode off", title(closing));

        type(closing, "5678");
        MainLooperWait.until(10_000, () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(closing.isFinishing());
        assertTrue(service.isTeenModeOpen());

        type(closing, "1234");
        awaitFinish(closing);
        assertTrue(closing.isFinishing());
        assertFalse(service.isTeenModeOpen());
        ShadowLooper.idleMainLooper();
        assertEquals("Teen guardian mode is off", ShadowToast.getTextOfLatestToast());
    }

    /** A start (TeenGuardianInitTask) loads the user's config from the backend and takes its mode: each user's own. */
    @Test
    public void aStartTakesTheUsersModeFromTheBackend() throws Exception {
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        login.login(1, 0, true, null);
        MainLooperWait.until(10_000, login::isLogin);
        try {
            setPassword("2468");
            // This device's copy says off (as where the user turned it on elsewhere); the next start asks the backend.
            service.switchMode(false, null);
            new TeenGuardianInitTask().execute();
            MainLooperWait.until(10_000, () -> RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen());

            // Signed out, the device's own user never turned it on.
            login.logout(null);
            MainLooperWait.until(10_000, () -> !login.isLogin());
            new TeenGuardianInitTask().execute();
            MainLooperWait.until(10_000, () -> !RAFT.get(IVBTeenGuardianService.class).isTeenModeOpen());
        } finally {
            RAFT.get(IVBTeenGuardianService.class).switchMode(false, null);
            if (login.isLogin()) {
                login.logout(null);
                MainLooperWait.until(10_000, () -> !login.isLogin());
            }
        }
    }

    @Test
    public void whileTheModeIsOffItsPageOffersToSetAPassword() {
        service.switchMode(false, null);
        TeenGuardianVerifyActivity page = Robolectric.buildActivity(TeenGuardianVerifyActivity.class).setup().get();
        TextView button = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(1);
        assertEquals("Turn on teen guardian mode", button.getText().toString());
        button.performClick();
        Intent next = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("teen_guardian_status=0"));
    }

    @Test
    public void aStatusOutOfRangeStartsAtSettingThePassword() {
        assertEquals("Set a password", title(open("7")));
    }

    private static int runReminderChain() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.util.concurrent.atomic.AtomicInteger finished = new java.util.concurrent.atomic.AtomicInteger();
        LaunchCompanionTaskService service = LaunchCompanionTaskService.get(activity);
        service.registerTask(new TeenGuardianTask());
        service.start(finished::incrementAndGet);
        long deadline = System.currentTimeMillis() + 10_000;
        while (finished.get() == 0 && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return 1;
            }
            Thread.sleep(10);
        }
        return 0;
    }

    @Test
    public void reminderShowsOnceADayWhileTheModeIsOff() throws Exception {
        // Each chain keeps a dispatch thread of the shared coroutine pool for its page's life, so the
        // test runs as few chains as it can.
        service.switchMode(false, null);
        assertEquals(1, runReminderChain());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("I know", ((TextView) reminder.findViewById(R.id.tv_cancel)).getText().toString());
        reminder.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reminder.isShowing());

        ShadowDialog.reset();
        assertEquals(0, runReminderChain());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
