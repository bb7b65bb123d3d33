package launchsetup;

import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.init.api.TaskEngineSetup;

/**
 * Hands an engine's launch events to its add methods: app create adds the create and created
 * tasks, the first activity its tasks, home idle the idle tasks. Whether tasks may be added off
 * the main thread is the time-consuming-optimisation config's.
 */
public class AsyncLaunchDelegate {
    public static boolean enableAsyncAddTask(TaskEngineSetup engine) {
        return TimeConsumingOptConfigManager.getInstance().allowAddTaskAsync();
    }

    public static void onAppCreate(TaskEngineSetup engine) {
        engine.addCreateTask();
        engine.addCreatedTask();
    }

    public static void onFirstActivityCreate(TaskEngineSetup engine) {
        engine.addFirstActivityCreateTask();
    }

    public static void onHomeIdle(TaskEngineSetup engine) {
        engine.addIdleTask();
    }
}
