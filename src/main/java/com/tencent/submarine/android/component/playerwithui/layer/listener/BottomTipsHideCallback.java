/*
 * Single-method callback handed a View when tips are hidden.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import android.view.View;

public interface BottomTipsHideCallback {

    void onTipsHide(View view);
}
