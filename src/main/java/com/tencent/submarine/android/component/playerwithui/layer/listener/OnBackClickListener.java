/*
 * No-argument callback invoked for a back click.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

public interface OnBackClickListener {
    void onBackClick();
}
