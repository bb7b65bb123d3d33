/*
 * Exercises GlobalDialogCenter's per-activity queue with real CommonDialog instances on a
 * Robolectric CommonActivity. Each task appends its title to the shared shown list when the center
 * calls onShow. It also stores the dialog it creates in a one-slot array, so the test can dismiss
 * that dialog later. After a dismissal the next dialog appears only once the main looper runs, so
 * every dismiss is followed by an idle before the check. tearDown stops the center, destroys the
 * activity if it is still alive and drains the looper.
 */
package com.tencent.submarine.business.framework.dialog.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.SafeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Business dialogs queue per activity through GlobalDialogCenter and show by priority.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogCenterQueueTest {
    /**
     * Titles in the order their onShow ran. JUnit builds a new instance for every test, so the
     * list starts empty each time.
     */
    private final List<String> shown = new ArrayList<>();
    private ActivityController<CommonActivity> controller;
    private CommonActivity activity;

    @Before
    public void setUp() {
        // The activity stack is static while each test gets a new Application: hand this one's
        // lifecycle to the stack.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
        controller = Robolectric.buildActivity(CommonActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stops the center before the activity goes away; each test starts it again with its own
        // activity.
        GlobalDialogCenter.getInstance().stopAll();
        // tasksOfADestroyedActivityAreDropped has already destroyed the activity, and driving the
        // controller a second time is skipped.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs dismissal and lifecycle callbacks posted during teardown, so they do not spill into
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The anonymous task can capture only effectively final variables, so the dialog it creates is
     * handed back through holder[0].
     */
    private DialogPendingTask task(String title, int priority, CommonDialog[] holder) {
        // The priority goes to DialogPendingTask; the first test shows that 90 is shown before 50,
        // so higher numbers go first.
        return new DialogPendingTask(priority) {
            @Override
            public SafeDialog onShow() {
                shown.add(title);
                // Title and message are both set to the task's title.
                CommonDialog dialog = new CommonDialog.Builder(activity).setTitle(title).setMessage(title).create();
                dialog.show();
                holder[0] = dialog;
                // The center is given the dialog it just showed; the tests below show the next
                // queued task appearing only after this dialog is dismissed.
                return dialog;
            }
        };
    }

    @Test
    public void queuedDialogsShowOneAtATimeByPriority() {
        CommonDialog[] low = new CommonDialog[1];
        CommonDialog[] high = new CommonDialog[1];
        GlobalDialogCenter center = GlobalDialogCenter.getInstance();
        center.post(activity, task("low", 50, low));
        center.post(activity, task("high", 90, high));
        // post alone only queues; nothing runs until start.
        assertTrue("nothing shows before the center starts", shown.isEmpty());

        // start shows only the highest-priority task: 90 beats 50, so just high's onShow runs and
        // low waits.
        center.start(activity);
        assertEquals(List.of("high"), shown);
        assertTrue(high[0].isShowing());

        high[0].dismiss();
        // The next task is shown from a posted callback, so the looper must idle before the list
        // can contain low.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("high", "low"), shown);
        assertTrue(low[0].isShowing());
    }

    @Test
    public void postWhileADialogShowsWaitsForItsDismissal() {
        CommonDialog[] first = new CommonDialog[1];
        CommonDialog[] second = new CommonDialog[1];
        GlobalDialogCenter center = GlobalDialogCenter.getInstance();
        center.start(activity);
        center.post(activity, task("first", 0, first));
        // The center is already started, so first shows on post. second, at priority 100, still
        // waits behind the dialog that is showing.
        center.post(activity, task("second", 100, second));
        assertEquals("a higher priority does not replace a showing dialog", List.of("first"), shown);

        first[0].dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), shown);
    }

    @Test
    public void aStoppedCenterShowsNoQueuedDialogOnDismissal() {
        CommonDialog[] first = new CommonDialog[1];
        CommonDialog[] second = new CommonDialog[1];
        GlobalDialogCenter center = GlobalDialogCenter.getInstance();
        center.start(activity);
        center.post(activity, task("first", 0, first));
        center.post(activity, task("second", 100, second));
        // second is still queued when the center stops; dismissing first afterwards must show
        // nothing more.
        center.stopAll();
        first[0].dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), shown);
    }

    @Test
    public void aDialogClosesWhileItsActivityFinishes() {
        CommonDialog[] holder = new CommonDialog[1];
        GlobalDialogCenter center = GlobalDialogCenter.getInstance();
        center.start(activity);
        center.post(activity, task("shown", 10, holder));
        // finish only marks the activity as finishing. Dismissing its dialog afterwards must still
        // close it.
        activity.finish();
        holder[0].dismiss();
        assertFalse(holder[0].isShowing());
    }

    @Test
    public void tasksOfADestroyedActivityAreDropped() {
        CommonDialog[] holder = new CommonDialog[1];
        GlobalDialogCenter center = GlobalDialogCenter.getInstance();
        center.post(activity, task("late", 10, holder));
        // The activity is destroyed before start, so the queued task never reaches onShow and
        // holder[0] stays null.
        controller.pause().stop().destroy();
        center.start(activity);
        assertTrue(shown.isEmpty());
        assertNull(holder[0]);
    }
}
