package com.tencent.qqlive.qaduikit.interfaces;

import android.view.View;

/**
 * Clicks on the views of an ad card, and the binding of each clickable view to its click report.
 */
public interface OnFeedClickListener extends View.OnClickListener {

    void onBindReport(View view);
}
