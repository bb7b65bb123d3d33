/*
 * Wraps an alert dialog so that show and dismiss do nothing when no live Activity sits behind its
 * context, and log any exception through the tracer instead of throwing it. Every constructor
 * installs one internal dismiss listener on the superclass. The public setter only stores the
 * caller's listener. The internal listener holds the dialog weakly and forwards each dismissal to
 * onDismiss, which calls the stored listener if one is set.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.lang.ref.WeakReference;

/**
 * 为Activity有效性不知道的Dialog加了一层防护。
 */
public class SafeDialog extends ReportAlertDialog {

    private static final String TAG = "SafeDialog";

    private DismissListener listener = new DismissListener(this);

    /**
     * Listener given by callers; while it is null, dismissals are not passed on.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    protected SafeDialog(Context context) {
        super(context);
        super.setOnDismissListener(listener);
    }

    protected SafeDialog(Context context, int theme) {
        super(context, theme);
        super.setOnDismissListener(listener);
    }

    protected SafeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        // Activity 不可用时不弹出，异常只记录不上抛
        try {
            Context context = getContext();
            // Only one wrapper layer is removed, and the dialog shows only if the context reached
            // this way is an Activity that is not finishing; otherwise show returns silently.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (act.isFinishing()) {
                    return;
                }
            } else {
                return;
            }

            if (getWindow() != null) {
                // The window stays non-focusable while it is added and switched to immersive full
                // screen, and focusability is restored right after, so the immersive setup is
                // applied before the dialog window can take focus.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            super.show();
            UIUtils.fullScreenImmersive(getWindow().getDecorView());

            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception e) {
            SimpleTracer.trace(TAG, "show", e.toString());
        }
    }

    @Override
    public void dismiss() {
        // dismiss时候的对Activity的状态判断
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // With no Activity behind the context, dismiss does nothing.
            if (!(context instanceof Activity)) {
                return;
            }
            // Skipping dialogs that are not showing makes repeated dismiss calls return without
            // effect.
            if (isShowing()) {
                super.dismiss();
            }

        } catch (Exception e) {
            SimpleTracer.trace(TAG, "dismissDialog", e.toString());
        }
    }

    /**
     * Does not call the superclass setter, so the internal listener from the constructors stays
     * installed and passes each dismissal on to the stored one.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // 外部通过这个设置的Listener需要缓存起来，在内部DismissListener中进行代理调用
        this.onDismissListener = listener;
    }

    /**
     * 转发给外部设置的 Listener
     *
     * @param dialog dialogInterface
     */
    protected void onDismiss(DialogInterface dialog) {
        // Subclasses overriding this receive the dismissal first and must call super to keep the
        // stored listener informed.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }


    private static class DismissListener implements OnDismissListener {
        /**
         * Held weakly so this listener, which the dialog itself holds, does not keep the dialog
         * reachable; once the dialog is collected, dismissals are dropped.
         */
        private WeakReference<SafeDialog> mDialogReference;

        DismissListener(SafeDialog dialog) {
            this.mDialogReference = new WeakReference<>(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            SafeDialog d = mDialogReference.get();
            if (d != null) {
                d.onDismiss(d);
            }
        }
    }


}
