/*
 * Singleton that decides, per activity, which queued dialog task to show and when. post either
 * shows a task at once or queues it. start, an activity resume and the dismissal of the tracked
 * dialog each pull the highest-priority queued task for that activity. Destroying an activity
 * drops its queue and dismisses its dialog. The running flag, set by start and cleared by stopAll,
 * gates every path that shows a dialog, and all paths share the map of shown dialogs and the
 * queue; init must run first, or the lifecycle and dismiss callbacks never fire.
 */
package com.tencent.submarine.business.framework.dialog.global;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.lifecycle.ActivityObserver;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.CommonDialogObserver;
import com.tencent.submarine.business.framework.dialog.SafeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务定制弹窗的全局管理类，以 Activity 为单位按优先级弹出弹窗，同时处理好弹窗与 Activity 生命周期的关系。
 */
public class GlobalDialogCenter {

    private static final String TAG = "GlobalDialogCenter";
    static final int NON_KEY = -1;
    private static Singleton<GlobalDialogCenter> sInstance = new Singleton<GlobalDialogCenter>() {
        @Override
        protected GlobalDialogCenter create(Object... args) {
            return new GlobalDialogCenter();
        }
    };
    /**
     * Holds one entry per activity key for the dialog last shown there; entries whose dialog is
     * null or hidden are pruned lazily by the two check methods.
     */
    private Map<Integer, DialogBean> mShowingDialogMap = new HashMap<>();
    private DialogQueue mDialogQueue = new DialogQueue();
    private boolean mIsRunning = false;
    private ActivityObserver.LifeCycle mLifeCycle = new ActivityObserver.LifeCycle() {
        @Override
        public void onResume(Activity activity) {
            if (mIsRunning) {
                int activityKey = generateKey(activity);
                // A resumed activity gets its next queued dialog only when nothing is already
                // showing on it, so returning to an activity does not stack dialogs.
                if (hasDialogShowingOnSameActivity(activityKey)) {
                    // 无需再次弹出弹窗
                    SimpleTracer.trace(TAG, "onResume", "has showing dialog");
                    return;
                }
                SimpleTracer.trace(TAG, "onResume", "show highest priority dialog");
                showHighestPriorityDialogByActivity(activityKey);
            } else {
                SimpleTracer.trace(TAG, "onResume", "GDC not running");
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            int activityKey = generateKey(activity);
            // The queue and the map entry are both removed before dismiss, so even if the
            // dismissal reaches the callback below, it finds no entry and shows nothing on the
            // destroyed activity.
            mDialogQueue.release(activityKey);
            if (hasDialogShowingOnSameActivity(activityKey)) {
                SimpleTracer.trace(TAG, "onDestroy", "currentDialog's owner activity has destroyed, dismiss dialog");
                DialogBean dialogBean = mShowingDialogMap.remove(activityKey);
                if (dialogBean != null && dialogBean.mShowingDialog != null) {
                    dialogBean.mShowingDialog.dismiss();
                }
            }
        }
    };
    private CommonDialogObserver.Callback mDialogCallback = new CommonDialogObserver.Callback() {
        @Override
        public void onDismiss(CommonDialog commonDialog) {
            // Finds the entry whose dialog is the dismissed one, by identity, and replaces it with
            // that activity's next queued task; the replacement reuses an existing key, so the
            // map's key set does not change during iteration.
            for (Map.Entry<Integer, DialogBean> entry : mShowingDialogMap.entrySet()) {
                if (entry.getValue() != null) {
                    if (mIsRunning && entry.getValue().mShowingDialog == commonDialog) {
                        SimpleTracer.trace(TAG, "onDismiss", "currentDialog is dismissed, show next highest priority dialog");
                        showHighestPriorityDialogByActivity(entry.getValue().mActivityKey);
                    }
                }
            }
        }
    };

    private GlobalDialogCenter() {

    }

    public static GlobalDialogCenter getInstance() {
        return sInstance.get();
    }

    public void init() {
        ActivityObserver.getInstance().registerObserver(mLifeCycle);
        CommonDialogObserver.getObservable().registerObserver(mDialogCallback);
    }

    /**
     * 提交弹窗任务，条件满足时直接弹出，否则入队等待
     */
    public void post(Activity activity, DialogPendingTask task) {
        if (activity == null) {
            SimpleTracer.throwOrTrace(TAG, "post", "activity is null");
            return;
        }

        String activityClassName = activity.getClass().getSimpleName();
        int activiyKey = generateKey(activity);
        if (task == null) {
            SimpleTracer.throwOrTrace(TAG, "post", "task is null, activity=" + activityClassName);
            return;
        }

        // Not on top, finishing, center stopped, or a dialog already showing: each case queues the
        // task, and only when none holds is it shown at once. Queued tasks surface later through
        // start, onResume or the dismiss callback.
        if (activity != LifeCycleModule.getTopStackActivity() || activity.isFinishing()) {
            SimpleTracer.trace(TAG, "post", "activity is not topStackActivity, activity=" + activityClassName);
            mDialogQueue.enqueue(activiyKey, task);
            return;
        }

        if (!mIsRunning) {
            SimpleTracer.trace(TAG, "post", "GDC not running, enqueue task, activity=" + activityClassName);
            mDialogQueue.enqueue(activiyKey, task);
            return;
        }

        if (hasDialogShowingOnSameActivity(activiyKey)) {
            SimpleTracer.trace(TAG, "post", "has showing dialog, enqueue task, activity=" + activityClassName);
            mDialogQueue.enqueue(activiyKey, task);
        } else {
            SimpleTracer.trace(TAG, "post", "call task onShow , activity=" + activityClassName);
            callTaskShow(activiyKey, task);
        }
    }

    public void start(Activity activity) {
        mIsRunning = true;
        // The flag is set before the checks, so even an ineligible activity turns the center on
        // for later posts and resumes.
        if (activity != LifeCycleModule.getTopStackActivity() || activity == null || activity.isFinishing()) {
            return;
        }

        SimpleTracer.trace(TAG, "start", "start running GDC, activity=" + activity.getClass().getSimpleName());
        int activityKey = generateKey(activity);
        // Example: with a showing dialog of priority 5 and a queued head of 3, the current dialog
        // stays; with a queued 7, the 7 task is shown and replaces the map entry.
        if (hasHigherPriorityDialogShowingOnSameActivity(activityKey)) {
            // 正在显示的dialog优先级不低于队列中等待的任务，则不弹出
            return;
        }
        showHighestPriorityDialogByActivity(activityKey);
    }

    /**
     * 停止GlobalDialogCenter运行
     */
    public void stopAll() {
        mIsRunning = false;
    }

    private void showHighestPriorityDialogByActivity(int activityKey) {
        if (activityKey == NON_KEY) {
            SimpleTracer.trace(TAG, "start", "showHighestPriorityDialogByActivity, activityKey is NON_KEY");
            return;
        }
        SimpleTracer.trace(TAG, "start", "showHighestPriorityDialogByActivity, activityKey=" + activityKey);
        // The task is removed from the queue whether or not onShow produces a dialog.
        DialogPendingTask task = mDialogQueue.dequeue(activityKey);
        if (task != null) {
            SimpleTracer.trace(TAG, "start", "showHighestPriorityDialogByActivity find task, activityKey=" + activityKey);
            callTaskShow(activityKey, task);
        }
    }

    private void callTaskShow(int activityKey, @NonNull DialogPendingTask task) {
        // This method does not call show itself; whatever onShow returns, even null, is recorded
        // as the activity's current dialog, and the check methods later prune it if it is null or
        // not showing.
        SafeDialog showingDialog = task.onShow();
        DialogBean dialogBean = new DialogBean(showingDialog, task.priority, activityKey);
        mShowingDialogMap.put(activityKey, dialogBean);
    }

    private int generateKey(Activity activity) {
        int key = NON_KEY;
        if (activity == null) {
            return key;
        }

        // Queue and dialog lookups all key on this hashCode; a null activity gets NON_KEY.
        key = activity.hashCode();
        SimpleTracer.trace(TAG, "generateKey", "activity=" + activity.getClass().getSimpleName() + ", key = " + key);
        return key;
    }

    private boolean hasDialogShowingOnSameActivity(int activityKey) {
        DialogBean dialogBean = mShowingDialogMap.get(activityKey);
        if (dialogBean == null) {
            return false;
        }

        // Stale entries are removed as a side effect, so this check also cleans the map.
        if (dialogBean.mShowingDialog == null || !dialogBean.mShowingDialog.isShowing()
                || dialogBean.mActivityKey == NON_KEY) {
            mShowingDialogMap.remove(activityKey);
            return false;
        }

        return dialogBean.mActivityKey == activityKey;
    }

    private boolean hasHigherPriorityDialogShowingOnSameActivity(int activityKey) {
        DialogBean currentDialog = mShowingDialogMap.get(activityKey);
        if (currentDialog == null) {
            return false;
        }

        if (currentDialog.mShowingDialog == null || !currentDialog.mShowingDialog.isShowing()
                || currentDialog.mActivityKey == NON_KEY) {
            mShowingDialogMap.remove(activityKey);
            return false;
        }

        DialogPendingTask task = mDialogQueue.peek(activityKey);
        if (task == null) {
            return false;
        }
        // A queued task must strictly exceed the showing dialog's priority to be shown by start;
        // equal priority keeps the current dialog.
        if (currentDialog.mPriority < task.priority) {
            return false;
        }

        return currentDialog.mActivityKey == activityKey;
    }
}
