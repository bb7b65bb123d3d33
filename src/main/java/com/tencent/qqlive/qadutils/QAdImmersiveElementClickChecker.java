package com.tencent.qqlive.qadutils;

import android.view.View;

import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;

/**
 * Whether the elements of an immersive ad page (title, user name, labels, card parts) take clicks:
 * a delivered switch turns them off, leaving only the page's own click areas.
 */
public class QAdImmersiveElementClickChecker {
    private QAdImmersiveElementClickChecker() {
    }

    /** With element clicks off, the given views (nulls skipped) stop taking clicks. */
    public static void disallowViewClickIfNeed(View... views) {
        if (QAdFeedAdConfig.enableImmersiveElementClick.get() || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setClickable(false);
            }
        }
    }

    /** Whether a click on the view counts: always with element clicks on, else if it is clickable. */
    public static boolean checkViewClickEnable(View view) {
        if (QAdFeedAdConfig.enableImmersiveElementClick.get()) {
            return true;
        }
        return view != null && view.isClickable();
    }
}
