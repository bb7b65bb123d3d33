/*
 * Lays out a landscape full-screen immersive card. The video root is a 16:9 box as tall as the
 * window and centred horizontally. Side views can be pushed inward so they line up with the video
 * edges rather than the window edges. setMarginLeftOrRight derives its offset from the same
 * height*16/9 width as the video root, so the two formulas must change together. The label, title
 * and right-area setters do nothing here.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qadcommon.util.notch.QAdNotchAdapter;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 沉浸式-横版广告View的layout参数调整助手
 */
public class QAdSubmarineImmersiveHorizontalLayoutHelper extends QAdInteractiveImmersiveLayoutHelper {

    public QAdSubmarineImmersiveHorizontalLayoutHelper(Context context, boolean isSecondImmersive) {
        super(context, isSecondImmersive);
    }

    @Override
    public void setLabelLayoutParams(View labelView) {

    }

    @Override
    public void setTitleLayoutParams(View titleLayout) {

    }

    @Override
    public void setRightLayoutParams(View right) {

    }

    @Override
    public void setVideoRootLayoutParams(RoundRelativeLayout videoRoot) {
        RelativeLayout.LayoutParams params = getLayoutParam(videoRoot);
        int height = QAdUIUtils.getWindowScreenHeight(context);
        // Width follows height at 16:9. For example, a 1080px tall window gives 1080*16/9 =
        // 1920px.
        int width = height * 16 / 9;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Centering leaves equal gaps on both sides, which setMarginLeftOrRight relies on.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoRoot.setLayoutParams(params);
    }

    /**
     * @param image 需要调整边距的View
     * @param isLeft true 设置左边距，false 设置右边距
     */
    public void setMarginLeftOrRight(View image, boolean isLeft) {
        if (image == null) return;
        int height = QAdUIUtils.getWindowScreenHeight(context);
        int width = height * 16 / 9;
        // Gap between each window edge and the video. For example, a 2400x1080 window gives
        // (2400-1920)/2 = 240px. It is negative when the window is narrower than 16:9.
        int margin = (QAdUIUtils.getWindowScreenWidth(context) - width) / 2;
        if (QAdNotchAdapter.hasNotch(image.getContext())) {
            // On notched devices the status bar height is added so the view also clears the cutout
            // side.
            margin += QADUtil.getStatusBarHeight();
        }
        // Views whose params carry no margins are left untouched.
        if (image.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            // Only one side changes; the other three margins are kept. At density 3 the new side
            // is 18 + 240 = 258px for the window above.
            layoutParams.setMargins(isLeft ? getViewDefaultMargin() + margin : layoutParams.leftMargin, layoutParams.topMargin,
                    isLeft ? layoutParams.rightMargin : getViewDefaultMargin() + margin, layoutParams.bottomMargin);
            image.requestLayout();
        }
    }

    /**
     * Cached 6dp in pixels; 0 means not computed yet.
     */
    public int viewDefaultMargin;

    private int getViewDefaultMargin() {
        // Computed lazily, on first use, with the stored context.
        if (viewDefaultMargin == 0) {
            viewDefaultMargin = QAdUIUtils.dpToPx(context, 6);
        }
        return viewDefaultMargin;
    }

}
