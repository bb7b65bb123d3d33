package com.tencent.qqlive.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Ad view helpers.
 */
public final class QAdUtils {
    private QAdUtils() {
    }

    /** The activity the view is shown in, through its context's wrappers; null if none. */
    public static Activity getActivity(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
