/*
 * Styles the end-of-video mask of the interactive immersive ad. init rounds the app icon, sizes
 * and colors the action button, lifts the replay icon and fades the subtitle. Each setData runs
 * the base binding, then picks the button corner radius from the item's optimization flag, then
 * binds a shake animation to the button icon if a controller was set beforehand. A non-null poster
 * drawable is stretched to fill the view, hides the foreground layer and shows the top gradient,
 * and the poster is also made clickable.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadcore.widget.shake.QAdPriorityShakeController;
import com.tencent.qqlive.qadcore.widget.shake.QAdShakeData;
import com.tencent.qqlive.qadcore.widget.shake.ShakeCenter;
import com.tencent.qqlive.qadcore.widget.shake.ShakeViewType;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.immersive.BaseQAdImmersiveEndMaskView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.ColorUtils;

import kotlin.Pair;

public class QAdInteractiveImmersiveEndMaskView extends BaseQAdImmersiveEndMaskView<Drawable> {

    /**
     * 沉浸式结束页 副标题字体透明度
     */
    private static final float IMMERSIVE_SUB_TITLE_ALPHA = 0.6f;

    /**
     * Both radii are raw numbers that are not passed through dip2px, unlike the dimension
     * constants below.
     */
    protected static final int INTERACTIVE_IMMERSIVE_ACT_BTN_BG_RADIUS = 30;
    protected static final int INTERACTIVE_IMMERSIVE_ACT_BTN_OPTIMIZATION_BG_RADIUS = 4;
    protected static final int IMMERSIVE_ACT_BTN_TEXT_SIZE = AppUIUtils.dip2px(15);
    protected static final int IMMERSIVE_ACT_BTN_ICON_WIDTH = AppUIUtils.dip2px(24);
    protected static final int IMMERSIVE_ACT_BTN_ICON_HEIGHT = AppUIUtils.dip2px(24);
    /**
     * 沉浸式结束页 replay icon 的底部边距
     */
    private static final int IMMERSIVE_REPLAY_BOTTOM_MARGIN = AppUIUtils.dip2px(27);
    protected static final int IMMERSIVE_ACT_BTN_TEXT_MARGIN_LEFT = AppUIUtils.dip2px(8);

    public QAdInteractiveImmersiveEndMaskView(Context context) {
        super(context);
    }
    // 摇一摇控制器
    protected QAdPriorityShakeController mShakeController;


    /**
     * Called from setData on every bind, so the same icon is passed to bindShakeView again each
     * time data is set.
     */
    private void initShakeView () {
        if (mShakeController == null) {
            return;
        }
        // Wraps the action button's icon in QAdShakeData of type NORMAL, centred with
        // ShakeCenter.CENTER; the 26 dp sizes are converted to pixels here through UIUtils.dip2px.
        mShakeController.bindShakeView(new QAdShakeData(
                mImmersiveEndMaskActionBtn.getActionIcon(),
                ShakeViewType.NORMAL,
                new Pair<>(UIUtils.dip2px(26), UIUtils.dip2px(26)),
                new Pair<>(0.0f, 0.0f),
                150,
                null,
                ShakeCenter.CENTER));
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mImmersiveEndMaskAppIcon.setImageShape(TXImageView.TXImageShape.ROUND_CORNER);
        mImmersiveEndMaskAppIcon.setCornersRadius(
                AppUIUtils.dip2px(8));

        // initActionBtn is overridable, so a subclass override runs here in place of the default
        // button styling.
        initActionBtn();
        // The cast assumes the replay icon's parent gives it margin-capable layout params;
        // otherwise it throws ClassCastException. The params are set back on the view so the new
        // 27 dp bottom margin triggers a relayout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mImmersiveEndMaskReplayIcon.getLayoutParams();
        layoutParams.bottomMargin = IMMERSIVE_REPLAY_BOTTOM_MARGIN;
        mImmersiveEndMaskReplayIcon.setLayoutParams(layoutParams);
        //降低副标题颜色的透明度
        ColorStateList colorStateList = mImmersiveEndMaskSubTitle.getTextColors();
        // If no color list is returned, the subtitle keeps its current color.
        if (colorStateList != null) {
            // withAlpha replaces the alpha of every state color: 0.6 × 255 = 153.0, cast to 153.
            mImmersiveEndMaskSubTitle.setTextColor(colorStateList.withAlpha((int)(IMMERSIVE_SUB_TITLE_ALPHA * 255)));
        }
    }

    protected void initActionBtn(){
        int textSize = IMMERSIVE_ACT_BTN_TEXT_SIZE;
        int iconWidth = IMMERSIVE_ACT_BTN_ICON_WIDTH;
        int iconHeight = IMMERSIVE_ACT_BTN_ICON_HEIGHT;
        int radius =  INTERACTIVE_IMMERSIVE_ACT_BTN_BG_RADIUS;
        //更新文字大小,图标大小及圆角大小
        mImmersiveEndMaskActionBtn.updateTextSizeAndIconSize(textSize, iconWidth, iconHeight, radius);
        //更新文字颜色
        String colorStr = "#" + Integer.toHexString(this.getResources().getColor(R.color.skin_cf1));
        mImmersiveEndMaskActionBtn.updateActionColor(colorStr);
        //更新按钮背景颜色
        mImmersiveEndMaskActionBtn.updateActionBgColor(ColorUtils.getColor(R.color.skin_button_bgc1));
        //更新按钮高亮颜色
        mImmersiveEndMaskActionBtn.updateBtnHighLightColor(ColorUtils.getColor(R.color.skin_cb));
        mImmersiveEndMaskActionBtn.setTextMarginLeft(IMMERSIVE_ACT_BTN_TEXT_MARGIN_LEFT);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        super.initFeedClickListener(onFeedClickListener);
        // The poster is given the click listener after the base setup, and the checker runs last,
        // so its decision is made after the poster already has its listener.
        setViewOnClickListener(mImmersiveEndMaskPlayerPoster);
        QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mImmersiveEndMaskPlayerPoster);
    }

    /**
     * Only the corner radius changes, 30 to 4. Text and icon sizes are passed unchanged. Without
     * the optimization flag the default radius is restored.
     */
    protected void optimizationThemeStyle(QAdMaskEndItem data) {
        // A null item leaves the button with whatever radius it had before.
        if (data == null) {
            return;
        }
        if (data.shouldUseOptimizationThemeStyle()) {
            //如果是优化样式，按钮的圆角也要修改
            mImmersiveEndMaskActionBtn.updateTextSizeAndIconSize(IMMERSIVE_ACT_BTN_TEXT_SIZE, IMMERSIVE_ACT_BTN_ICON_WIDTH, IMMERSIVE_ACT_BTN_ICON_HEIGHT,
                    INTERACTIVE_IMMERSIVE_ACT_BTN_OPTIMIZATION_BG_RADIUS);
        } else {
            mImmersiveEndMaskActionBtn.updateTextSizeAndIconSize(IMMERSIVE_ACT_BTN_TEXT_SIZE, IMMERSIVE_ACT_BTN_ICON_WIDTH, IMMERSIVE_ACT_BTN_ICON_HEIGHT,
                    INTERACTIVE_IMMERSIVE_ACT_BTN_BG_RADIUS);
        }
    }

    public void setShakeController(QAdPriorityShakeController mShakeController) {
        // Must be set before setData for the shake view to be bound; setting it later has no
        // effect until the next setData.
        this.mShakeController = mShakeController;
    }

    public QAdInteractiveImmersiveEndMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //更新封面
    @Override
    public void setImmersiveEndMaskPlayerPoster(Drawable drawable) {
        // A null drawable changes nothing: the foreground stays visible and the previous poster
        // remains.
        if (drawable != null) {
            endMaskForegroundView.setVisibility(GONE);
            endMaskTopGradientView.setVisibility(VISIBLE);
            //拉伸图片填满容器
            mImmersiveEndMaskPlayerPoster.setScaleType(ImageView.ScaleType.FIT_XY);
            mImmersiveEndMaskPlayerPoster.setImageDrawable(drawable);
        }
    }

    /**
     * The progress value is ignored, so this call does not change the action button background.
     */
    @Override
    public void setEndMaskActionBtnBgProgress(float progress) {

    }

    @Override
    public void setData(final QAdMaskEndItem data) {
        // super runs first, and the radius and shake binding follow, so they apply after whatever
        // the base setData changes on the button.
        super.setData(data);
        optimizationThemeStyle(data);
        initShakeView();
    }

}
