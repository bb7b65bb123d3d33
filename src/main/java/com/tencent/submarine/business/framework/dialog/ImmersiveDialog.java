package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A full-screen dialog over an immersive page: its content view (made by the subclass) sits on a
 * transparent window over a dimmed page; the report ids are set once the content is in place.
 */
public abstract class ImmersiveDialog extends SafeDialog {
    private static final float DEFAULT_DIM_AMOUNT = 0.5f;

    protected ImmersiveDialog(Context context) {
        super(context);
    }

    protected ImmersiveDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The dialog's content; asked once, when the dialog is first shown. */
    protected abstract View getContentView();

    /** How much the page behind is dimmed, 0 to 1. */
    protected float getDimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    /** Sets the report ids of the page and its elements. */
    protected void initReport() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(getDimAmount());
        }
        initReport();
    }

    /**
     * Whether the activity the dialog belongs to is still running (not finishing or destroyed).
     */
    protected boolean isActivityRunning() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
