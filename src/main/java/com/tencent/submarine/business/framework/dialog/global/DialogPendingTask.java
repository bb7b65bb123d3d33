/*
 * A queued unit of dialog work: a priority, where higher goes first, and an onShow callback that
 * supplies the dialog to track.
 */
package com.tencent.submarine.business.framework.dialog.global;

import com.tencent.submarine.business.framework.dialog.SafeDialog;

/**
 * 弹窗任务类
 */
public abstract class DialogPendingTask {

    protected int priority;

    protected DialogPendingTask(int priority) {
        this.priority = priority;
    }

    public abstract SafeDialog onShow();
}
