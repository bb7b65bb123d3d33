/*
 * Builds a LaunchCompanionTaskService for a fresh FragmentActivity and registers RecordingTasks or
 * a LocationPermissionTask on it. Each test starts the chain with an end callback, then idles the
 * main looper every 10 ms, for up to 10 seconds, until that callback has run. RecordingTask adds
 * its name to mDispatched when dispatched and to mCancelled when cancelled, so the tests judge
 * order and outcome from those two lists. runAlone does the same for a single task and returns the
 * state that task ended in.
 */
package com.tencent.submarine.launchcompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.Continuation;

/**
 * The launch companion chain as the home page sets it up: the first series task runs first, the
 * others and the parallel ones after it; a task without work is cancelled; a second task of a
 * taken priority is refused; the chain's end is reported once every task has ended, an unregistered
 * one left out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchCompanionChainTest {
    /**
     * Copy-on-write lists, since tasks may append from threads other than the test thread while
     * the test reads; each test instance gets fresh lists.
     */
    private final List<String> mDispatched = new CopyOnWriteArrayList<>();
    private final List<String> mCancelled = new CopyOnWriteArrayList<>();

    @Test
    public void seriesThenParallelInPriorityOrderAndOneFinishCallback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LaunchCompanionTaskService service = LaunchCompanionTaskService.get(activity);
        AtomicInteger finished = new AtomicInteger();

        // privacy and waitConfig are registered with a second argument and the others without it.
        // privacy, at priority 0, is the one expected to be dispatched first.
        service.registerTask(new RecordingTask("privacy", 0, true), 1);
        service.registerTask(new RecordingTask("waitConfig", 1, true), 3);
        // guide reports no work from onPreparing, so it should end cancelled rather than
        // dispatched.
        service.registerTask(new RecordingTask("guide", 5, false));
        service.registerTask(new RecordingTask("location", 4, true));
        // samePriority asks for priority 4, which location already holds, so the service refuses
        // it and it is neither dispatched nor cancelled. That leaves 3 dispatched (privacy,
        // waitConfig, location) and 1 cancelled (guide).
        service.registerTask(new RecordingTask("samePriority", 4, true));
        service.start(finished::incrementAndGet);

        long deadline = System.currentTimeMillis() + 10_000;
        // The loop stops as soon as the end callback has run, or after 10 s; the count is then
        // required to be exactly 1.
        while (finished.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, finished.get());
        // Only the first position is fixed; the rest may arrive in any order, so they are checked
        // with contains.
        assertEquals("privacy", mDispatched.get(0));
        assertEquals(3, mDispatched.size());
        assertTrue(mDispatched.contains("waitConfig"));
        assertTrue(mDispatched.contains("location"));
        assertEquals(1, mCancelled.size());
        assertTrue(mCancelled.contains("guide"));
    }

    @Test
    public void chainEndsAfterTheOthersWhenOneTaskIsUnregistered() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LaunchCompanionTaskService service = LaunchCompanionTaskService.get(activity);
        List<Integer> dispatchedAtEnd = new CopyOnWriteArrayList<>();
        RecordingTask dropped = new RecordingTask("dropped", 2, true);
        service.registerTask(new RecordingTask("privacy", 0, true), 1);
        service.registerTask(new RecordingTask("location", 1, true));
        service.registerTask(dropped);
        // Removed before start, so the end callback must not wait for this task.
        service.unregisterTask(dropped);
        service.start(() -> dispatchedAtEnd.add(mDispatched.size()));

        long deadline = System.currentTimeMillis() + 10_000;
        while (dispatchedAtEnd.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The callback records mDispatched's size at the moment it runs. [2] means it ran exactly
        // once, after privacy and location had both been dispatched.
        assertEquals(List.of(2), dispatchedAtEnd);
    }

    private static TaskState runAlone(BaseLaunchCompanionTask task) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LaunchCompanionTaskService service = LaunchCompanionTaskService.get(activity);
        AtomicInteger finished = new AtomicInteger();
        service.registerTask(task);
        service.start(finished::incrementAndGet);
        long deadline = System.currentTimeMillis() + 10_000;
        while (finished.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reads the task state's current value after the wait; if the chain did not end within 10
        // s, this is whatever state the task had reached by then.
        return task.getState().getValue();
    }

    @Test
    public void locationStepRunsOnlyWithRecommendationsOn() throws Exception {
        // Each chain keeps a dispatch thread of the shared coroutine pool for its page's life, so the
        // test runs as few chains as it can.
        new MMKVInitTask().execute();
        // With first launch marked done, the content-recommendation switch decides the outcome:
        // off, the location task ends CANCEL; on, it ends FINISHED.
        ConfigHelper.getInstance().getDefaultConfig().setDidFirstLaunchedTask();
        ConfigHelper.getInstance().getSettingsConfig().putContentRecommendationSwitchBool(false);
        assertEquals(TaskState.CANCEL, runAlone(new LocationPermissionTask()));

        ConfigHelper.getInstance().getSettingsConfig().putContentRecommendationSwitchBool(true);
        assertEquals(TaskState.FINISHED, runAlone(new LocationPermissionTask()));
    }

    private class RecordingTask extends BaseLaunchCompanionTask {
        private final String mName;
        private final int mPriority;
        private final boolean mHasWork;

        RecordingTask(String name, int priority, boolean hasWork) {
            mName = name;
            mPriority = priority;
            mHasWork = hasWork;
            // The cancel callback is set in the constructor, so a cancel at any point of the chain
            // is recorded; it returns Unit as the Kotlin function type requires.
            onCancel(() -> {
                mCancelled.add(mName);
                return kotlin.Unit.INSTANCE;
            });
        }

        @Override
        public int priority() {
            return mPriority;
        }

        @Override
        public Object onPreparing(@NotNull Continuation<? super Boolean> continuation) {
            // Returns the answer directly without suspending; false tells the chain the task has
            // no work.
            return mHasWork;
        }

        @Override
        public Object onDispatching(@NotNull Continuation<? super Boolean> continuation) {
            // Records the dispatch in order and reports success with true.
            mDispatched.add(mName);
            return true;
        }
    }
}
