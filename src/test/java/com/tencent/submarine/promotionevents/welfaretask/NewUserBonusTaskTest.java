/*
 * Checks NewUserRedEnvelopeExecutor against single fresh-bonus tasks from the local backend. It
 * reports through two callbacks that append to the popups and invites lists. A task with no state
 * pops up the red-envelope page and stores the task's gold in the default config. Completed or
 * rewarded tasks raise the friend invitation, and only once across both.
 */
package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskState;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.NewUserRedEnvelopeTask;
import com.tencent.submarine.promotionevents.welfaretask.executor.NewUserRedEnvelopeExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/**
 * Guards the new user's bonus pop-up task: a task still to do pops up its red envelope (its gold
 * kept for the page); one already done asks once to invite friends instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserBonusTaskTest {
    /**
     * These collect what the executor's two callbacks receive; JUnit builds them fresh for each
     * test.
     */
    private final List<String> popups = new ArrayList<>();
    private final List<String> invites = new ArrayList<>();

    @Before
    public void setUp() {
        // The backend must run before tasks are built, since their page URL comes from
        // BackendServer.url().
        BackendServer.start();
        new MMKVInitTask().execute();
    }

    /**
     * Builds a fresh-bonus task with the given state, where null leaves it unset. Its page is the
     * backend's red-envelope page and its amount is the given gold.
     */
    private static NewUserRedEnvelopeTask task(EncourageTaskState state, int gold) {
        EncourageTask info = new EncourageTask.Builder().task_id("fresh-bonus").task_state(state)
                .task_type(EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP).build();
        return new NewUserRedEnvelopeTask(info, BackendServer.url() + "/promotion/red_envelope.html", gold);
    }

    @Test
    public void taskToDoPopsUpItsRedEnvelope() {
        NewUserRedEnvelopeExecutor executor = new NewUserRedEnvelopeExecutor(popups::add, invites::add);
        // accept answers true for this list. Idling the main looper lets any posted work run
        // before the checks.
        assertTrue(executor.accept(Collections.singletonList(task(null, 288))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(BackendServer.url() + "/promotion/red_envelope.html"), popups);
        // The task's 288 gold is kept under new_user_red_envelope_money in the default config.
        assertEquals(288, ConfigHelper.getInstance().getDefaultConfig().getInteger("new_user_red_envelope_money", 0));
        assertTrue(invites.isEmpty());
    }

    @Test
    public void doneTaskAsksToInviteFriendsOnce() {
        NewUserRedEnvelopeExecutor executor = new NewUserRedEnvelopeExecutor(popups::add, invites::add);
        // Two done tasks in a row, first completed and then rewarded, must give one invitation
        // from the same executor.
        executor.accept(Collections.singletonList(task(EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED, 288)));
        executor.accept(Collections.singletonList(task(EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED, 288)));
        shadowOf(Looper.getMainLooper()).idle();
        // A done task never pops up the red envelope.
        assertTrue(popups.isEmpty());
        assertEquals(1, invites.size());
    }
}
