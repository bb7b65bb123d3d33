/*
 * Keeps a list of AttachPlayManagers and checks each one's host against manager.isVisible() on
 * every global layout pass of one activity's decor view. It calls onVisibilityChange only when the
 * two differ. monitor adds a manager and moves the layout listener to that manager's activity.
 * unMonitor detaches the listener once the list is empty. One shared instance holds the managers
 * and the single decor view being watched.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches whether each monitored manager's host (fragment) is shown, re-checking on the activity's
 * layout passes, and tells the manager when that changes.
 */
public class VisibilityScanner {
    private static final VisibilityScanner INSTANCE = new VisibilityScanner();

    private final List<AttachPlayManager> mManagers = new ArrayList<>();
    /**
     * One listener object is kept so the same reference can be removed later; a new this::scan
     * would be a different object that removeOnGlobalLayoutListener could not match.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::scan;
    /**
     * Only one decor view is observed at a time, so monitoring a manager from another activity
     * moves the listener there.
     */
    private View mDecorView;

    public static VisibilityScanner getInstance() {
        return INSTANCE;
    }

    public boolean isMonitoring(AttachPlayManager manager) {
        return mManagers.contains(manager);
    }

    public void monitor(AttachPlayManager manager) {
        // A repeated monitor call keeps a single entry but still re-attaches and scans.
        if (!mManagers.contains(manager)) {
            mManagers.add(manager);
        }
        AttachPlayManager.Component<?> component = manager.getComponent();
        startDetecting(component == null ? null : component.getActivity());
    }

    public void unMonitor(AttachPlayManager manager) {
        mManagers.remove(manager);
        if (mManagers.isEmpty() && mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mDecorView = null;
        }
    }

    public void startDetecting(Activity activity) {
        View decor = activity == null || activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        // With the same decor view, or no window, the listener stays where it is and is not
        // registered twice.
        if (decor != null && decor != mDecorView) {
            if (mDecorView != null) {
                mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            mDecorView = decor;
            decor.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
        // Scans at once, so a newly monitored manager gets its current visibility without waiting
        // for the next layout pass.
        scan();
    }

    private void scan() {
        // Iterates over a copy because onVisibilityChange may call monitor or unMonitor and change
        // the list during the loop.
        for (AttachPlayManager manager : new ArrayList<>(mManagers)) {
            AttachPlayManager.Component<?> component = manager.getComponent();
            boolean visible = component != null && isShown(component.get());
            if (visible != manager.isVisible()) {
                manager.onVisibilityChange(visible);
            }
        }
    }

    /**
     * A fragment counts as shown only when it is added, not hidden, has its user-visible hint set,
     * and every ancestor fragment passes the same test; for example, a visible child inside a
     * hidden parent is not shown.
     */
    private static boolean isShown(Object host) {
        if (host instanceof Fragment) {
            Fragment fragment = (Fragment) host;
            Fragment parent = fragment.getParentFragment();
            return fragment.isAdded() && !fragment.isHidden() && fragment.getUserVisibleHint()
                    && (parent == null || isShown(parent));
        }
        // Any Activity host counts as shown; null and every other host type do not.
        return host instanceof Activity;
    }
}
