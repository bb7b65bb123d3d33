/*
 * Runs the launch path of the welfare task list against the BackendServer. The first test starts
 * the server, initializes MMKV and installs a router whose listener records the action it is asked
 * to start. It then sets the bonus amount in the default config to zero, fetches the list and
 * drives the looper until a non-zero amount appears there. Afterwards it checks the action the
 * pop-up opened, the amount, and that the WelfareTaskManager log has no "no task for type" entry.
 * The second test builds a ReminderTask directly and needs no network.
 */
package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskConfiguration;
import com.tencent.submarine.basic.route.RouteDialogConfig;
import com.tencent.submarine.basic.route.RouteJumpInject;
import com.tencent.submarine.basic.route.RouteJumpParams;
import com.tencent.submarine.basic.route.UriData;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.ReminderTask;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the welfare task list: fetched at launch, each kind of task in it is built (the reminder
 * too); its new-user bonus pop-up task reaches its executor, which shows the pop-up with the
 * task's reward and has the task done at the service.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTaskManagerTest {
    /**
     * Default-config key that receives the bonus reward amount; zero means the bonus task has not
     * finished yet.
     */
    private static final String MONEY = "new_user_red_envelope_money";

    /**
     * The last action passed to onStartAction. The bonus pop-up's H5 page URL arrives here.
     */
    private final AtomicReference<String> opened = new AtomicReference<>();

    /** Stands for the app's router: notes the page asked for. */
    private final RouteJumpInject.IRouteJumpListener router = new RouteJumpInject.IRouteJumpListener() {
        // Returning null leaves the routing to the router itself.
        public RouteJumpInject.JumpControl onJumpBySelf(Context context, Class clazz, Uri uri) {
            return null;
        }

        public Intent interceptIntent(Context context, Class clazz, Uri uri, Map<String, String> params) {
            return null;
        }

        public Intent onJump(Intent intent, Context from, Class clazz, RouteDialogConfig config, Uri uri,
                Map<String, String> params) {
            // The intent goes back unchanged, so the jump proceeds as built.
            return intent;
        }

        public String onStartAction(String action, Object object) {
            opened.set(action);
            return action;
        }

        public Intent onJumpToDefault(Context from) {
            return null;
        }

        // Returning true from both pre-checks lets every route go on.
        public boolean onPreVersionCheck(Context context, Map<String, String> params) {
            return true;
        }

        public boolean onPreJump(Context from, @NonNull UriData uriData) {
            return true;
        }
    };

    @Test
    public void taskListReachesItsExecutorsAndTheBonusTaskIsDoneWithItsReward() throws Exception {
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        new MMKVInitTask().execute();
        RouteJumpInject.init(new RouteJumpParams.Builder().scheme("submarine").host("com.tencent.submarine")
                .listener(router).build());
        // Zeroed before the fetch so the loop below can see the new write, even if an earlier run
        // left a value behind.
        ConfigHelper.getInstance().getDefaultConfig().put(MONEY, 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        // Up to 300 rounds of 100 ms of looper time, 30 s in all, ending early once the amount is
        // non-zero.
        for (int i = 0; i < 300 && ConfigHelper.getInstance().getDefaultConfig().getInteger(MONEY, 0) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The action is the H5CommonActivity route, with the page URL encoded as its url parameter
        // by the single-argument URLEncoder.encode.
        assertEquals("submarine://com.tencent.submarine/H5CommonActivity?url="
                + java.net.URLEncoder.encode(BackendServer.url() + "/promotion/red_envelope.html"), opened.get());
        assertEquals(200, ConfigHelper.getInstance().getDefaultConfig().getInteger(MONEY, 0));
        // A "no task for type" log would mean a task in the list had no kind to build it.
        assertTrue(ShadowLog.getLogsForTag("WelfareTaskManager").stream()
                .noneMatch(log -> log.msg.startsWith("no task for type")));
    }

    @Test
    public void reminderBeforeItsEndNeedsStarting() {
        long now = System.currentTimeMillis() / 1000;
        ReminderTask reminder = new ReminderTask(new EncourageTask.Builder().task_id("reminder")
                .task_type(EncourageTaskType.ENCOURAGE_TASK_TYPE_REMINDER).build(),
                new ReminderEncourageTaskConfiguration.Builder().start_time(now - 60).end_time(now + 3600)
                        .ramdon_time(0L).build());
        // The window opened 60 s ago and ends in an hour with a ramdon_time of 0, so the reminder
        // needs starting.
        assertTrue(reminder.needStartTask());
    }
}
