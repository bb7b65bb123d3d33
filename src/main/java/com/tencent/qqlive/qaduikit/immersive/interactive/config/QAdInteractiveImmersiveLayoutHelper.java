/*
 * Base for the layout helpers of immersive interactive ad cards. It holds the context, a 12dp
 * margin in pixels and flags that subclasses read when positioning the label, top title, title,
 * right area and video root. Only the second-immersive flag comes from the constructor. The UI9
 * flag, scene and optimised-theme flag start as false/null until their setters are called, so
 * callers set them before the layout methods. It also sizes the bottom float card for every
 * subclass from screen size and orientation.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.config;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedConfigDefine;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.Utils;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * QAdInteractiveImmersiveLayoutHelper: 沉浸式-互动广告View的layout参数调整助手
 *
 */
public abstract class QAdInteractiveImmersiveLayoutHelper {
    protected Context context;
    /**
     * The 12dp MARGIN converted to pixels in the constructor, used by subclasses as a top margin.
     */
    protected int margin;
    /**
     * Fraction of the screen edge given to the bottom card width.
     */
    public final static float MAX_BOTTOM_WIDTH_SCALE = 0.75f;
    /**
     * Declared in dp; not read by any method here.
     */
    public final static int PROGRESS_BAR_HEIGHT = 3;
    public final static int MARGIN = 12; // dp
    protected boolean mIsSecondImmersive;
    protected boolean mShouldUseOptimizationThemeStyle; // 是否使用优化的主题风格
    protected boolean mIsUI9; // 是否为UI9
    protected QAdFeedConfigDefine.AdImmersiveScene mScene; // 广告沉浸式应用场景

    /**
     * Pixel values computed once when the class loads, from the density at that time.
     */
    public final static int IMMERSIVE_FLOAT_VIEW_MARGIN_LEFT = AppUIUtils.dip2px(16f);
    public final static int VIDEO_RADIUS_SIZE = QAdUIUtils.dip2px(MARGIN);// 视频圆角
    

    public QAdInteractiveImmersiveLayoutHelper(Context context, boolean isSecondImmersive) {
        this.context = context;
        this.margin = QAdUIUtils.dip2px(MARGIN);
        mIsSecondImmersive = isSecondImmersive;
    }

    public void setIsUI9(boolean isUI9) {
        mIsUI9 = isUI9;
    }

    public void setScene(QAdFeedConfigDefine.AdImmersiveScene scene) {
        mScene = scene;
    }

    public void setShouldUseOptimizationThemeStyle(boolean useOptimizationThemeStyle) {
        mShouldUseOptimizationThemeStyle = useOptimizationThemeStyle;
    }

    public abstract void setLabelLayoutParams(View labelView);

    /**
     * 设置顶部标题布局参数，默认不处理
     */
    public void setTopTitleLayoutParams(View topTitle) {

    }

    public abstract void setTitleLayoutParams(View titleLayout);

    public abstract void setRightLayoutParams(View right);

    public abstract void setVideoRootLayoutParams(RoundRelativeLayout videoRoot);

    /**
     * Portrait uses 75% of window width, any other orientation 75% of window height, then adds the
     * 16dp float margin. For example, in portrait at 1080px wide and density 3: 1080*0.75 = 810,
     * plus 48 = 858px.
     */
    protected int getWidth(Context context){
        int width;
        if(Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT){
            //竖屏，则底浮卡尺寸则取屏宽75%
            width = (int)(QAdUIUtils.getWindowScreenWidth(context) * MAX_BOTTOM_WIDTH_SCALE);
        }else{
            //横屏，则底浮卡尺寸则取屏高的75%
            width = (int)(QAdUIUtils.getWindowScreenHeight(context) * MAX_BOTTOM_WIDTH_SCALE);
        }
        width += IMMERSIVE_FLOAT_VIEW_MARGIN_LEFT;
        return width;
    }

    public void setBottomLayoutParams(View bottomLayout) {
        // Only the width is changed; an existing height is kept, and new params default to
        // wrap-content height.
        ViewGroup.LayoutParams params = getLayoutParam(bottomLayout);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured with the view's own context, not the stored one.
        params.width = getWidth(bottomLayout.getContext());
        bottomLayout.setLayoutParams(params);
    }

    /**
     * Returns null when the view has no params yet, which every caller here handles by creating
     * new ones. Params of another type throw ClassCastException.
     */
    protected RelativeLayout.LayoutParams getLayoutParam(View view) {
        return (RelativeLayout.LayoutParams)view.getLayoutParams();
    }

}
