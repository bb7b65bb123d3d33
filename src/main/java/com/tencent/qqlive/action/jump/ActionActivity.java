/*
 * A FragmentActivity base class that keeps its own lifecycle flags and registers itself with
 * ActivityListManager on create. It removes itself from that list on finish or destroy, sets the
 * CriticalPathLog page id, reports a page view on each resume, and forwards touch and
 * configuration events to EventCollector. onCreate sets isOnCeate so that the next onResume does
 * not call refreshName a second time, and onResume then clears the flag. finish and onDestroy each
 * clear InputMethodManager view references once, guarded by hasFixInputMethodManagerLeak, and each
 * calls removeActivity.
 */
package com.tencent.qqlive.action.jump;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.report.ReportUtil;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqlive.utils.QQLiveDebug;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;

@Deprecated
public class ActionActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; this class only reads it, and it is written
     * through setIsAppOnFront.
     */
    protected static boolean sIsAppOnFront = false;
    public static String TAG = "BaseActivity";
    private boolean isDestroyed = false;
    private boolean isFinishing = false;
    public boolean mIsOnFrontShow = false;
    private boolean mIsResumed;
    /**
     * Stays 0 when isNeedToPutActivityList returns false, because no id is then requested.
     */
    private int commonActivityId = 0;
    /**
     * True only from the end of onCreate until the first onResume runs.
     */
    private boolean isOnCeate = false;
    protected boolean isTransitionalReportPage = false;

    private boolean hasFixInputMethodManagerLeak = false;

    /**
     * A subclass can set this to false before onCreate runs, which skips FragmentActivity.onCreate
     * entirely.
     */
    protected boolean mNeedCallSuperOnCreate = true;

    public static boolean getIsAppOnFront() {
        return sIsAppOnFront;
    }

    @SuppressWarnings("unused")
    public static void setIsAppOnFront(boolean isAppOnFront) {
        sIsAppOnFront = isAppOnFront;
    }

    /**
     * Uses reflection to null the InputMethodManager's view fields so they stop holding views of
     * this activity; a null activity or a missing service makes it a no-op.
     */
    public static void fixInputMethodManagerLeak(Activity context) {
        if (context == null) {
            return;
        }
        // The service is taken from the application held by ActionConfig, not from the activity
        // itself.
        InputMethodManager imm = (InputMethodManager) ActionConfig.getActionParams().application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Index 0 is checked before anything is cleared, so its result decides whether any of the
        // four fields are reset.
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            try {
                Field f = imm.getClass().getDeclaredField(fieldName);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                if (i == 0) {
                    // mCurRootView
                    Object obj = f.get(imm);
                    // If mCurRootView is a View but not this activity's decor view, the loop
                    // breaks and leaves all four fields untouched. If it is null or is this decor
                    // view, every field, including this one, is set to null.
                    if (null != obj && obj instanceof View) {
                        View view = (View) obj;
                        Window window = context.getWindow();
                        if (null != window && view == window.getDecorView()) {

                        } else {
                            QQLiveLog.i("AppUtils", "fixInputMethodManagerLeak break, context is not suitable");
                            break;
                        }
                    }
                }
                // A field name that does not exist or cannot be set throws; the exception is
                // swallowed and the loop moves on to the next name.
                f.set(imm, null);
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        try {
            super.dump(prefix, fd, writer, args);
        } catch (Exception ex) {
            QQLiveLog.e(TAG, ex);
        }
    }

    @Override
    public void finish() {
        // superFinish sets isFinishing before the platform finish, so isFinishing and isDestroyed
        // report true from this point.
        superFinish();
        if (!hasFixInputMethodManagerLeak) {
            fixInputMethodManagerLeak(this);
            hasFixInputMethodManagerLeak = true;
        }
        removeActivity(this);
    }

    public int getActivityId() {
        return commonActivityId;
    }

    @Override
    public boolean isDestroyed() {
        // Also reports true while the activity is only finishing, not just after onDestroy.
        boolean result = isDestroyed;
        // Activity.isDestroyed only exists from API 17, so it is consulted only on those versions.
        if (AndroidUtils.hasJellyBeanMR1()) {
            result = result || super.isDestroyed();
        }
        return result || isFinishing();
    }

    @Override
    public boolean isFinishing() {
        return isFinishing || super.isFinishing();
    }

    public boolean isPageResumed() {
        return mIsResumed;
    }

    public void onAfterActivityStop() {
        QQLiveLog.i(TAG, "onAfterActivityStop");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QQLiveLog.i(TAG, "onConfigurationChanged " + this);
        ActivityConfigurationObserver.onConfigurationChanged(this, newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        QQLiveLog.i(TAG, "onContentChanged " + this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QQLiveLog.i(TAG, "onCreate: " + this);
        if (mNeedCallSuperOnCreate) {
            super.onCreate(savedInstanceState);
        }

        // The id must be created before putActivity, because removeActivity later compares this id
        // with the top id.
        if (isNeedToPutActivityList()) {
            commonActivityId = ActivityListManager.createActivityId();
            ActivityListManager.putActivity(this);
        }

        refreshName();

        // onCreate已经执行
        isOnCeate = true;
    }

    @Override
    protected void onDestroy() {
        QQLiveLog.i(TAG, "onDestroy: " + this);
        // Set before super.onDestroy, so code that runs during teardown already sees the activity
        // as destroyed.
        isDestroyed = true;
        if (!hasFixInputMethodManagerLeak) {
            fixInputMethodManagerLeak(this);
            hasFixInputMethodManagerLeak = true;
        }
        super.onDestroy();
        removeActivity(this);
    }

    public boolean needReportPageView() {
        return true;
    }

    public void onPageViewFinish() {
        this.isTransitionalReportPage = false;
    }

    @Override
    protected void onPause() {
        QQLiveLog.i(TAG, "onPause: " + this);
        super.onPause();
        ReportUtil.onPause(this);
        mIsResumed = false;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        QQLiveLog.i(TAG, "onPostCreate " + this);
    }

    @Override
    protected void onResume() {
        QQLiveLog.i(TAG, "onResume: " + this);
        super.onResume();

        // Example: on a fresh launch, onCreate has already refreshed the name and isOnCeate is
        // true, so it is skipped here. When the user returns from another page, isOnCeate is
        // false, so the name is refreshed if the app is in front.
        if (!isOnCeate && sIsAppOnFront) {//如果在后台,不会调用refreshName
            refreshName();
        }

        QQLiveLog.d("mta_exp", "--------  base onResume -------" + this +
                " sIsAppOnFront =" + sIsAppOnFront + " currentPageId = " +
                CriticalPathLog.getPageId() + " refPageId = " + CriticalPathLog.getRefPageId());

        isOnCeate = false;
        mIsResumed = true;

        onResumeReport();
    }

    public void onResumeReport() {
        if (needReportPageView()) {
            // The flag is sent as "1" or "0". onPageViewFinish then resets it, so later resumes
            // report "0" unless setIsTransitional is called again.
            ReportUtil.reportUserEvent("video_jce_page_view", "isTransitional", isTransitionalReportPage ? "1" : "0", "starid", null);
            QQLiveLog.d("pageRef", "RefPageId="+CriticalPathLog.getRefPageId() + "  PageId=" + CriticalPathLog.getPageId());
            QQLiveLog.d("pageRef", "current activity = " + this.getClass().getSimpleName());
            onPageViewFinish();
        }
        ReportUtil.onResume(this);
    }

    @Override
    protected void onStart() {
        QQLiveLog.i(TAG, "onStart: " + this);
        super.onStart();

        mIsOnFrontShow = true;
    }

    @Override
    protected void onStop() {
        QQLiveLog.i(TAG, "onStop: " + this);
        super.onStop();

        mIsOnFrontShow = false;
        mIsResumed = false;

    }

    public void refreshName() {
        String pageName = getName();
        CriticalPathLog.setPageId(pageName);
        QQLiveLog.d(TAG, "refreshName pageName =" + pageName);
    }

    protected boolean isNeedToPutActivityList() {
        return true;
    }

    protected void removeActivity(ActionActivity activity) {
        // The id is read first, so after removal it can be compared with the top id. The top entry
        // is recomputed only when this activity was the top one.
        final int index = activity.getActivityId();
        ActivityListManager.removeActivity(activity);
        if (index == ActivityListManager.getTopActivityId()) {
            ActivityListManager.updateTopActivity();
        }
    }

    public void setIsTransitional(boolean isTransitional) {
        this.isTransitionalReportPage = isTransitional;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);

        } catch (IllegalStateException ex) {
            // If the platform rejects the requested orientation with IllegalStateException, the
            // code falls back to following the activity behind. The exception is logged only in
            // debug builds.
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            if (QQLiveDebug.isDebug()) {
                QQLiveLog.e(TAG, ex);
            }
        }
    }

    public void superFinish() {
        // The flag stays true even if super.finish throws, since that exception is silently
        // dropped.
        isFinishing = true;
        try {
            super.finish();
        } catch (Exception ex) {
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector sees each event twice: before dispatch with result false and the true
        // flag, and after dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }
}
