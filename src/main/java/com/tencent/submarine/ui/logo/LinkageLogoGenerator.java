/*
 * Places the linkage splash logo at the top-left with a 14 dp left margin, sized in proportion to
 * screen width, and names its layout resource.
 */
package com.tencent.submarine.ui.logo;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadsplash.template.ILogoGenerator;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.R;

public class LinkageLogoGenerator implements ILogoGenerator {
    @Override
    public FrameLayout.LayoutParams getLogoViewParams() {
        int screenWidth = AppUIUtils.getScreenWidth();
        // Scales a 276×112 design on a 1080-wide baseline: a 720 px screen gives 184×74, with
        // 74.67 truncated by the cast.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (screenWidth * 276 / 1080f), (int) (screenWidth*112/1080f));
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.leftMargin= AppUIUtils.dip2px(14);
        return layoutParams;
    }

    @Override
    public int getLogoViewId() {
        return R.layout.layout_splash_logo_linkage;
    }
}
