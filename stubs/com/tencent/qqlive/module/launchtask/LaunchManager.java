/*
 * Replacement of the launch-task framework (an unserved SDK). Keeps the added launch tasks by
 * phase and runs them when the app reports the phase: attach-base (reportAttachBase), create and
 * created (reportAppCreate), the first activity's creation (through the application's activity
 * callbacks, set by setApplication) and idle (start). Tasks for other processes are dropped; a
 * task added after its phase has run is run at once. Main-looper tasks run on the main thread
 * (inline when dispatched there), sub-thread tasks on a worker pool, which the dispatching phase
 * awaits (up to a limit) before it returns, except the idle phases.
 */
package com.tencent.qqlive.module.launchtask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LaunchManager {
    private static final String TAG = "LaunchManager";
    private static final long AWAIT_LIMIT_MS = 10_000L;
    private static final LaunchManager INSTANCE = new LaunchManager();

    public TaskExecuteMonitor taskExecuteMonitor;

    private final Map<LoadType, List<InitTask>> mPending = new EnumMap<>(LoadType.class);
    private final EnumSet<LoadType> mDispatched = EnumSet.noneOf(LoadType.class);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mThreadCount = new AtomicInteger(1);
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "LaunchTask-" + mThreadCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });
    private Context mContext;
    private String mPackageName = "";
    private String mProcessName = "";
    private boolean mIsMainProcess;
    private boolean mApplicationSet;

    public static LaunchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean isMainProcess) {
        mContext = context;
        mIsMainProcess = isMainProcess;
        mPackageName = context.getPackageName();
        mProcessName = currentProcessName(context);
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    /** Runs the first-activity tasks when the first activity of the process is created. */
    public synchronized void setApplication(Application application) {
        if (mApplicationSet || application == null) {
            return;
        }
        mApplicationSet = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                dispatch(LoadType.FirstActivityCreate, true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addTask(InitTask task) {
        if (task == null || !task.isRunInProcess(mProcessName)) {
            return;
        }
        boolean runNow;
        synchronized (this) {
            runNow = mDispatched.contains(task.getLoadType());
            if (!runNow) {
                List<InitTask> list = mPending.get(task.getLoadType());
                if (list == null) {
                    list = new ArrayList<>();
                    mPending.put(task.getLoadType(), list);
                }
                list.add(task);
            }
        }
        if (runNow) {
            List<InitTask> one = new ArrayList<>();
            one.add(task);
            run(task.getLoadType(), one, false);
        }
    }

    public void reportAttachBase() {
        dispatch(LoadType.AttachBase, true);
    }

    public void reportAppCreate(boolean isColdStart) {
        dispatch(LoadType.AppCreate, true);
        dispatch(LoadType.AppCreated, true);
    }

    /** The home page is idle: runs the idle tasks. */
    public void start() {
        dispatch(LoadType.Idle, false);
        dispatch(LoadType.IdleLow, false);
    }

    private void dispatch(LoadType loadType, boolean await) {
        List<InitTask> tasks;
        synchronized (this) {
            if (mDispatched.contains(loadType)) {
                return;
            }
            mDispatched.add(loadType);
            tasks = mPending.remove(loadType);
        }
        run(loadType, tasks == null ? new ArrayList<>() : tasks, await);
    }

    private void run(LoadType loadType, List<InitTask> tasks, boolean await) {
        List<InitTask> mainTasks = new ArrayList<>();
        List<InitTask> subTasks = new ArrayList<>();
        for (InitTask task : tasks) {
            if (task.getThreadStrategy() == ThreadStrategy.SubThread) {
                subTasks.add(task);
            } else {
                mainTasks.add(task);
            }
        }
        final CountDownLatch latch = new CountDownLatch(subTasks.size());
        for (final InitTask task : subTasks) {
            mExecutor.execute(() -> {
                try {
                    execute(task);
                } finally {
                    latch.countDown();
                }
            });
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (InitTask task : mainTasks) {
                execute(task);
            }
        } else {
            for (final InitTask task : mainTasks) {
                mMainHandler.post(() -> execute(task));
            }
        }
        if (await && !subTasks.isEmpty()) {
            TaskExecuteMonitor monitor = taskExecuteMonitor;
            if (monitor != null) {
                monitor.onAwaitStart();
            }
            try {
                latch.await(AWAIT_LIMIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (monitor != null) {
                monitor.onAwaitEnd();
            }
        }
        TaskExecuteMonitor monitor = taskExecuteMonitor;
        if (monitor != null) {
            monitor.onFinishDispatcher(loadType, ThreadStrategy.MainLooper);
            if (!subTasks.isEmpty()) {
                monitor.onFinishDispatcher(loadType, ThreadStrategy.SubThread);
            }
        }
    }

    private void execute(InitTask task) {
        TaskExecuteMonitor monitor = taskExecuteMonitor;
        if (monitor != null) {
            monitor.onPreExecute(task);
        }
        try {
            if (!task.execute()) {
                Log.w(TAG, task.getClass().getSimpleName() + " did not succeed");
            }
        } catch (Throwable e) {
            Log.e(TAG, task.getClass().getSimpleName() + " failed", e);
        }
        if (monitor != null) {
            monitor.onAfterExecute(task);
        }
    }

    private static String currentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return context.getPackageName();
    }
}
