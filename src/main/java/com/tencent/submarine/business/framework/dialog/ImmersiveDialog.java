package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * A dialog over the whole window of an immersive activity: the subclass gives its content view,
 * which fills the transparent window over a dimmed activity, and sets its report ids once the
 * view is in place.
 */
public abstract class ImmersiveDialog extends SafeDialog {
    private static final float DEFAULT_DIM_AMOUNT = 0.5f;

    protected ImmersiveDialog(@NonNull Context context) {
        super(context);
    }

    protected ImmersiveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract View getContentView();

    /**
     * Report ids of the page and its elements; none by default.
     */
    protected void initReport() {
    }

    protected float getDimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View contentView = getContentView();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
