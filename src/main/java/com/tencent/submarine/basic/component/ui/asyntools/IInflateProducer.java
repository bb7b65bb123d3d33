package com.tencent.submarine.basic.component.ui.asyntools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Makes the view of a layout (a caller's own way of inflating it).
 */
public interface IInflateProducer {
    View inflate(Context context, int resource, @Nullable ViewGroup root, boolean attachToRoot);
}
