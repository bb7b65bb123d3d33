/*
 * Records the dialog currently shown for one activity key, together with the priority of the task
 * that produced it, so that queued tasks can be compared against it.
 */
package com.tencent.submarine.business.framework.dialog.global;

import com.tencent.submarine.business.framework.dialog.SafeDialog;

public class DialogBean {

    public int mPriority;

    public int mActivityKey;

    public SafeDialog mShowingDialog;

    DialogBean(SafeDialog showingDialog, int priority, int activityKey) {
        this.mShowingDialog = showingDialog;
        this.mActivityKey = activityKey;
        this.mPriority = priority;
    }
}
