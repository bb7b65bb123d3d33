/*
 * Subtype of OnJumpClickListener adding no methods of its own.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

public interface OnAllOpsClickListener<T> extends OnJumpClickListener<T> {
}
