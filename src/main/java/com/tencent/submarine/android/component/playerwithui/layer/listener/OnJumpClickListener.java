/*
 * Generic click listener whose payload of type T may be null.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.Nullable;

public interface OnJumpClickListener<T> {
    void onJumpClick(@Nullable T data);
}
