/*
 * Generic callback whose single method receives a nullable value of type T.
 */
package com.tencent.submarine.android.component.playerwithui.layer.listener;

import androidx.annotation.Nullable;

public interface OnHeaderClickListener<T> {

    void onHeaderClick(@Nullable T indexInList);
}
