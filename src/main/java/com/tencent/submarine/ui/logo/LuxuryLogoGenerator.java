/*
 * Places the luxury splash logo at the bottom with 14 dp bottom and left margins, sized from
 * screen width on a 1080 baseline, and names its layout resource.
 */
package com.tencent.submarine.ui.logo;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.qqlive.qadsplash.template.ILogoGenerator;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.R;

public class LuxuryLogoGenerator implements ILogoGenerator {

    @Override
    public FrameLayout.LayoutParams getLogoViewParams() {
        int screenWidth = AppUIUtils.getScreenWidth();
        // Uses the same scaling as the linkage logo, so a 1080 px wide screen yields exactly
        // 276×112 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (screenWidth * 276 / 1080f), (int) (screenWidth*112/1080f));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.bottomMargin= AppUIUtils.dip2px(14);
        layoutParams.leftMargin= AppUIUtils.dip2px(14);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    @Override
    public int getLogoViewId() {
        return R.layout.layout_splash_logo_luxury;
    }
}
