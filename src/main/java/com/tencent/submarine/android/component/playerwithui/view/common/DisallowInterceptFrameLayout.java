package com.tencent.submarine.android.component.playerwithui.view.common;

import android.view.View;

/**
 * The blank area of a panel: a click on it hides the panel, and while the panel is hidden it lets
 * no touch through ({@link DisallowInterceptLayout} is the view).
 */
public interface DisallowInterceptFrameLayout {
    void enableClick(boolean enable);

    void setOnClickListener(View.OnClickListener listener);
}
