/*
 * Configures a WebP animation view through its base-class hooks: the icon_up_to_new drawable, a
 * default resource of 0, autoStartAnim returning false, and a fixed 104 by 14 dp option size.
 */
package com.tencent.submarine.business.mvvm.submarineview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.component.ui.BaseWebpAnimationView;
import com.tencent.submarine.business.mvvm.R;

public class SlideUpAnimView extends BaseWebpAnimationView {

    public SlideUpAnimView(Context context) {
        // Passes null attrs, so instances created in code take the same constructor path as
        // inflated ones.
        this(context, null);
    }

    public SlideUpAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initDrawable(Context context, AttributeSet attrs) {
        super.initDrawable(context, attrs);
    }

    @Override
    public int getDrawableWebpResource() {
        return R.drawable.icon_up_to_new;
    }

    @Override
    public int getDrawableDefaultResource() {
        return 0;
    }

    @Override
    protected boolean autoStartAnim() {
        return false;
    }

    /**
     * dip2px turns each dp value into pixels, so at 3x density the size is 312 by 42.
     */
    @Override
    protected int[] getOptionSize() {
        // 宽和高
        return new int[]{AppUIUtils.dip2px(104), AppUIUtils.dip2px(14)};
    }
}
