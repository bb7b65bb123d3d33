/*
 * Shows a caller-supplied view as a timed overlay inside another view's window root. It reuses one
 * ToastView per root, which it finds by the toast_style_view id.
 */
package com.tencent.submarine.basic.basicapi.utils.tips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.basicapi.R;

public class ToastViewUtils {
    /**
     * 外部接口，按 gravity 把一个view显示到根布局中
     */
    public static void showToastViewInView(@NonNull View v, @NonNull View toastView, int gravity, long duration) {
        ViewGroup rootView = (ViewGroup) v.getRootView();
        ToastView tipsView = rootView.findViewById(R.id.toast_style_view);
        // Gravity is applied only when the container is first added, so later calls keep the first
        // gravity.
        if (tipsView == null) {
            if (v.getContext() == null) {
                return;
            }
            tipsView = new ToastView(v.getContext());
            tipsView.setId(R.id.toast_style_view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            rootView.addView(tipsView, lp);
        }
        // Earlier content is cleared so only one toast view shows at a time.
        tipsView.removeAllViews();

        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (toastView.getParent() != null) {
            ((ViewGroup) (toastView.getParent())).removeView(toastView);
        }
        tipsView.addView(toastView);
        tipsView.show(duration);
    }

}
