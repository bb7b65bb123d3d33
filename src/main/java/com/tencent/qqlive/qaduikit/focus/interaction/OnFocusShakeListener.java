/*
 * Callback receiving shake clicks and shake completion, each with the view and extra data.
 */
package com.tencent.qqlive.qaduikit.focus.interaction;

import android.view.View;

import java.util.Map;

public interface OnFocusShakeListener {
    void onShakeClick(View view, Map<String, Object> extra);
    void onShakeComplete(View view, Map<String, Object> extra, boolean isComplete);
}
