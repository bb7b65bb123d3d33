/*
 * Lays out a portrait-video immersive card. The video root fills its parent and the top title is
 * always removed from layout. Only in the second immersive view without the optimised theme does
 * the video get rounded corners and sit below the title layout. Otherwise it is pinned to the top
 * with no anchor. The label, title and right-area setters do nothing here.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * QAdInteractiveImmersiveVerticalLayoutHelper: 沉浸式-竖版互动广告View的layout参数调整助手
 *
 */
public class QAdInteractiveImmersiveVerticalLayoutHelper extends QAdInteractiveImmersiveLayoutHelper {


    public QAdInteractiveImmersiveVerticalLayoutHelper(Context context, boolean isSecondImmersive) {
        super(context, isSecondImmersive);
    }

    @Override
    public void setLabelLayoutParams(View labelView) {

    }

    @Override
    public void setTopTitleLayoutParams(View topTitleLayout) {
        if (topTitleLayout == null) {
            return;
        }
        // 默认使用：隐藏
        // 优化版使用：隐藏
        topTitleLayout.setVisibility(View.GONE);
    }
    

    @Override
    public void setTitleLayoutParams(View titleLayout){

    }

    @Override
    public void setVideoRootLayoutParams(RoundRelativeLayout videoRoot) {
        RelativeLayout.LayoutParams params = getLayoutParam(videoRoot);
        if (params == null) {
            // Both dimensions are forced to MATCH_PARENT below anyway, so reused params end up the
            // same size as new ones.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (mIsSecondImmersive && !mShouldUseOptimizationThemeStyle) {

            // Corner radius is 12dp in pixels.
            videoRoot.setRadius(VIDEO_RADIUS_SIZE, 3);
            params.addRule(RelativeLayout.BELOW, R.id.immersive_title_layout);
            params.topMargin = AppUIUtils.getDimen(R.dimen.d16);
        } else {
            // Clearing the top margin and BELOW rule undoes what an earlier call may have left on
            // reused params. Without it, the video would keep its offset after the style changes.
            params.topMargin = 0;
            params.removeRule(RelativeLayout.BELOW);
        }
        videoRoot.setLayoutParams(params);
    }

    @Override
    public void setRightLayoutParams(View rightLayout) {

    }

}
