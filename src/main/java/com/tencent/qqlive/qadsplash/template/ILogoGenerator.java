/*
 * Host-supplied logo: a layout resource id to inflate and the layout params that place it on the
 * splash.
 */
package com.tencent.qqlive.qadsplash.template;

import android.widget.FrameLayout;

/**
 * 开屏底部 logo：布局资源与其在开屏上的位置。
 */
public interface ILogoGenerator {
    FrameLayout.LayoutParams getLogoViewParams();

    int getLogoViewId();
}
