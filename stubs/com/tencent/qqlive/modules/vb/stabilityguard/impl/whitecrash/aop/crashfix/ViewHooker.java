// Stand-in for the stability-guard SDK's view-removal crash fix (the SDK is not served).
// The weaver calls it just before a ViewGroup removes children; it ends the children's running
// animations and drops their focus, so that the removal does not run into a half-finished state.
package com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHooker {
    private ViewHooker() {
    }

    public static void onRemoveView(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return;
        }
        view.clearAnimation();
        if (view.hasFocus()) {
            view.clearFocus();
        }
    }

    public static void onRemoveAllViews(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            onRemoveView(parent, parent.getChildAt(i));
        }
    }
}
