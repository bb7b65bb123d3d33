/*
 * Shows the guide at most once per install, using a stored flag that is written before the view is
 * added. The static fields hold the single guide on screen and the callback waiting for it.
 * hideGuideView, run by a tap on the guide or by any caller, removes the view and calls that
 * callback once. When the guide cannot or need not be shown, the caller's callback runs at once.
 */
package com.tencent.submarine.beginners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.submarine.basic.kv.config.KVBool;

/**
 * Shows the new user's guide once, on the first home page: in the given container (made visible)
 * until it is tapped or hidden; then, or at once when the guide was already seen, the callback's
 * onHide runs.
 */
public class NewUserGuideViewHelper {
    private static final KVBool KV_GUIDE_SHOWN = new KVBool("new_user_guide_shown", false);

    @Nullable
    private static NewUserGuideView sGuideView;
    @Nullable
    private static NewUserGuideView.OnNewUserGuideViewHideCallback sCallback;

    public static void showGuideView(@Nullable FrameLayout container,
                                     @Nullable NewUserGuideView.OnNewUserGuideViewHideCallback callback) {
        // If a guide is already showing, this caller's callback fires now, while the showing guide
        // keeps its own callback.
        if (container == null || KV_GUIDE_SHOWN.get() || sGuideView != null) {
            if (callback != null) {
                callback.onHide();
            }
            return;
        }
        // The flag is set before display, so a guide that is interrupted is still never shown a
        // second time.
        KV_GUIDE_SHOWN.put(true);
        sCallback = callback;
        sGuideView = new NewUserGuideView(container.getContext(), NewUserGuideViewHelper::hideGuideView);
        container.addView(sGuideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.VISIBLE);
    }

    public static boolean isShowing() {
        return sGuideView != null;
    }

    public static void hideGuideView() {
        NewUserGuideView guideView = sGuideView;
        NewUserGuideView.OnNewUserGuideViewHideCallback callback = sCallback;
        // The fields are cleared before the view is removed and the callback runs. A second hide,
        // from a tap and a caller together, therefore finds nothing and calls back only once.
        sGuideView = null;
        sCallback = null;
        if (guideView == null) {
            return;
        }
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        if (callback != null) {
            callback.onHide();
        }
    }
}
