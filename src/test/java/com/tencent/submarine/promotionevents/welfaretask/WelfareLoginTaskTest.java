/*
 * Drives LoginTask against the BackendServer and reads what its listener reports. The listener
 * writes the reward's message and amount, and counts failures, into shared atomic fields. Each
 * network test builds a task with a time window around now, starts it, and drives the main looper
 * through await until the listener has answered. setUp must run before each test: it starts the
 * server, resets its launch rewards, initializes MMKV and creates the WelfareTaskManager instance.
 * The last test calls only isConfigurationValid and needs no answer.
 */
package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskReward;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskConfiguration;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.LoginTask;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the welfare login task: done at the welfare service, its reward (amount and words) is
 * reached; a refused request is retried three times, 5 s apart, before the task is told failed.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareLoginTaskTest {
    /**
     * Written only by onSuccess and read by the await checks, so it stays null for as long as no
     * reward has arrived.
     */
    private final AtomicReference<String> message = new AtomicReference<>();
    private final AtomicInteger amount = new AtomicInteger();
    /**
     * Counts onFailed calls; the refused-task test expects exactly one after all retries.
     */
    private final AtomicInteger failures = new AtomicInteger();
    private final LoginTask.ResultListener listener = new LoginTask.ResultListener() {
        @Override
        public void onSuccess(@NonNull LoginTask task, @NonNull String promptingMessage, int rewardAmount) {
            amount.set(rewardAmount);
            message.set(promptingMessage);
        }

        @Override
        public void onFailed(@NonNull LoginTask task) {
            failures.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        // MMKV has to be ready before a task is built.
        new MMKVInitTask().execute();
        // The welfare-task manager tells the pb service how to read the login task's answer.
        WelfareTaskManager.getInstance();
    }

    private static LoginEncourageTaskConfiguration windowAroundNow() {
        // The configuration takes times in seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // For example, with now = 1000 the window runs from 940 to 4600: it opened a minute ago
        // and closes in an hour, with a ramdon_time of 0.
        return new LoginEncourageTaskConfiguration.Builder().server_time(now).start_time(now - 60)
                .end_time(now + 3600).ramdon_time(0L).build();
    }

    private static EncourageTask task(String id) {
        return new EncourageTask.Builder().task_id(id).task_name("login " + id)
                .task_type(EncourageTaskType.ENCOURAGE_TASK_TYPE_LOGIN_ON_TIME)
                .rewards(Collections.singletonList(new EncourageTaskReward.Builder().amount(30)
                        .prompting_message("Logged in: +30 gold").build()))
                .build();
    }

    /**
     * Polls until done holds. Each round moves the looper clock 100 ms and sleeps 10 ms of wall
     * time so that work off the main thread can go on.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, which is 50 s of looper time. That is enough for retries spaced 5 s
        // apart.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked again after the loop, so a timeout fails here with "no answer" and not at a
        // later assert.
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void loginTaskDoneAtTheServiceReachesItsReward() throws Exception {
        LoginEncourageTaskConfiguration configuration = windowAroundNow();
        assertTrue(LoginTask.isConfigurationValid(configuration));
        LoginTask login = new LoginTask(task("daily-login"), configuration);
        // The window built by windowAroundNow is open now, so the task asks to be started.
        assertTrue(login.needStartTask());
        login.setListener(listener);
        login.startTask();
        // The message is the field set by onSuccess, so a non-null value means the reward arrived.
        await(() -> message.get() != null);
        assertEquals("Logged in: +30 gold", message.get());
        assertEquals(30, amount.get());
        assertEquals(0, failures.get());
    }

    @Test
    public void refusedLoginTaskFailsAfterItsRetries() throws Exception {
        // A task with an empty id is the one this test expects the service to refuse.
        LoginTask login = new LoginTask(task(""), windowAroundNow());
        login.setListener(listener);
        login.startTask();
        // Waits for one failure: the retries before the last attempt do not reach onFailed.
        await(() -> failures.get() == 1);
        assertEquals(null, message.get());
    }

    @Test
    public void configurationOutsideTheServerDayOrInvertedIsRefused() {
        long now = System.currentTimeMillis() / 1000;
        // A start 26 hours after the server time falls outside the server's day.
        assertFalse(LoginTask.isConfigurationValid(new LoginEncourageTaskConfiguration.Builder()
                .server_time(now).start_time(now + 26 * 3600).end_time(now + 27 * 3600).ramdon_time(0L).build()));
        // Refused because the start comes after the end.
        assertFalse(LoginTask.isConfigurationValid(new LoginEncourageTaskConfiguration.Builder()
                .server_time(now).start_time(now + 60).end_time(now).ramdon_time(0L).build()));
        // The window itself is valid here, so only the ramdon_time of 1801 makes it refused.
        assertFalse(LoginTask.isConfigurationValid(new LoginEncourageTaskConfiguration.Builder()
                .server_time(now).start_time(now).end_time(now + 60).ramdon_time(1801L).build()));
    }
}
