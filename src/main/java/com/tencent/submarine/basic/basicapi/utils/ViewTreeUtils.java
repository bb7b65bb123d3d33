/*
 * Adds a view as a full-size child of an activity's content frame, and removes it again.
 */
package com.tencent.submarine.basic.basicapi.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a view over an activity's whole content and takes it off again.
 */
public class ViewTreeUtils {
    public static void addViewToRootView(View view, Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null || view.getParent() == root) {
            return;
        }
        // addView throws when the view still has a parent, so the view is first detached from
        // wherever it is.
        removeFromRootView(view, activity);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void removeFromRootView(View view, Activity activity) {
        // Removes the view from whatever parent holds it, content frame or not.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
