/*
 * Sets RelativeLayout params for the parts of a landscape-video immersive card. The label goes
 * below the video with equal side margins. The top title is shown or made invisible. The video
 * root becomes a full-width 16:9 box under either the top layout or the user name. Each method
 * reads the base-class flags (UI9, scene, optimised theme) at call time, so those setters must run
 * first. The title and right-area setters do nothing here.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.config;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedConfigDefine;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * QAdInteractiveImmersiveHorizontalLayoutHelper: 沉浸式-横版互动广告View的layout参数调整助手
 *
 */
public class QAdInteractiveImmersiveHorizontalLayoutHelper extends QAdInteractiveImmersiveLayoutHelper {

    /**
     * The label's left and right margin: 16dp converted to pixels once, when the class loads.
     */
    public final static int LABEL_LEFT_MARGIN = QAdUIUtils.dip2px(16f);

    public QAdInteractiveImmersiveHorizontalLayoutHelper(Context context, boolean isSecondImmersive) {
        super(context, isSecondImmersive);
    }

    @Override
    public void setLabelLayoutParams(View labelView) {
        // Reuses the view's current params, which must be RelativeLayout params or the cast in
        // getLayoutParam fails. New match-parent/wrap-content params are made only when the view
        // has none yet.
        RelativeLayout.LayoutParams params = getLayoutParam(labelView);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 高度自适应
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置左右margin
        params.leftMargin = LABEL_LEFT_MARGIN;
        params.rightMargin = LABEL_LEFT_MARGIN;
        // top - 设置为视频区域的下方，优化版样式无需设置
        if (!mShouldUseOptimizationThemeStyle) {
            // margin is the base class's 12dp in pixels, set in its constructor.
            params.topMargin = margin;
            params.addRule(RelativeLayout.BELOW, R.id.immersive_video_root);
        }
        // Setting the params again makes the view apply values that were changed in place on its
        // existing params.
        labelView.setLayoutParams(params);
    }

    @Override
    public void setTopTitleLayoutParams(View topTitleLayout) {
        if (topTitleLayout == null) {
            return;
        }
        // 默认使用：隐藏（INVISIBLE）
        // 优化版使用：显示
        topTitleLayout.setVisibility(mShouldUseOptimizationThemeStyle ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTitleLayoutParams(View titleLayout) {

    }

    @Override
    public void setVideoRootLayoutParams(RoundRelativeLayout videoRoot) {
        // In the UI9 channel scene the video is placed by a fixed top offset instead of a BELOW
        // anchor, so the default path below is skipped.
        if (mIsUI9 && mScene == QAdFeedConfigDefine.AdImmersiveScene.AD_IMMERSIVE_CHANNEL) {
            adjustVideoRootInUi9(videoRoot);
            return;
        }
        RelativeLayout.LayoutParams params = getLayoutParam(videoRoot);
        int width = QAdUIUtils.getWindowScreenWidth(context);
        // Height follows width at 16:9 with integer division. For example, a 1080px window gives
        // 1080*9/16 = 607px.
        int height = width * 9 / 16;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.topMargin = AppUIUtils.getDimen(R.dimen.d16);
        // RelativeLayout keeps one BELOW anchor per params, so on reused params this replaces
        // whatever anchor an earlier call set.
        if (mShouldUseOptimizationThemeStyle) {
            // 优化版UI，使用TopTitle在上面展示
            params.addRule(RelativeLayout.BELOW, R.id.immersive_top_layout);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.immersive_user_name);
        }
        videoRoot.setLayoutParams(params);
    }

    @Override
    public void setRightLayoutParams(View rightLayout) {

    }

    private void adjustVideoRootInUi9(RoundRelativeLayout videoRoot) {
        RelativeLayout.LayoutParams params = getLayoutParam(videoRoot);
        int width = QAdUIUtils.getWindowScreenWidth(context);
        int height = width * 9 / 16;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Same 16:9 size as the default path, but the vertical position comes only from the d240
        // top margin.
        params.topMargin = AppUIUtils.getDimen(R.dimen.d240);
        videoRoot.setLayoutParams(params);
    }
}
