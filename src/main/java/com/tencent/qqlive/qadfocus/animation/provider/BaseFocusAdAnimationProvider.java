/*
 * Turns paired lists of animation items and bitmaps into ViewItems, each holding an image view,
 * its FrameLayout params and an animation built by the subclass. The caller is expected to check
 * isValidate, then call setTargetView, then createAnimationItems, because createViewItem reads
 * mDeltaY and mCanvasHeight, which stay 0 until setTargetView runs. Subclasses supply the scale,
 * alpha and animation for one item, and this class does the layout math.
 */
package com.tencent.qqlive.qadfocus.animation.provider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadfocus.animation.ViewItem;
import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qaduikit.focus.FocusAdAnimationImageView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Provider基类，生成动画需要的View和View的动画</p>
 */

abstract class BaseFocusAdAnimationProvider<AnimationItem> implements IFocusAdAnimationProvider {
    private static String                   TAG = "BaseViewItemAdapter";
    /**
     * Both rates are fractions of screen width, not of target height; setTargetView adds width *
     * rate above and below the target.
     */
    public  static final float              EXTRA_TOP_RATE    = 0.032f;//预留顶部百分比
    public  static final float              EXTRA_BOTTOM_RATE = 0.14666666f;//预留底部百分比
    /**
     * Indexed in parallel with mBitmapList, so item i is drawn with bitmap i.
     */
    protected           List<AnimationItem> mAnimationItemList;
    protected           List<Bitmap>        mBitmapList;
    /**
     * Top margin in window pixels for every created view; set only by setTargetView.
     */
    protected           int                 mDeltaY;
    /**
     * Canvas height handed to each animation; set only by setTargetView.
     */
    protected           int                 mCanvasHeight;
    protected           int                 mScreenWidth;

    public BaseFocusAdAnimationProvider(@NonNull List<AnimationItem> animationItemList, @NonNull List<Bitmap> bitmapList) {
        mAnimationItemList = animationItemList;
        mBitmapList = bitmapList;
        mScreenWidth = AppUIUtils.getScreenWidth();
    }

    @Override
    public List<ViewItem> createAnimationItems(@NonNull Activity activity) {
        List<ViewItem> viewItems = new ArrayList<>();
        // The loop runs over the bitmap count and reads both lists with getItemSafely. A pair
        // where either entry is null is skipped, so the result can be shorter than the input.
        for (int idx = 0, size = SplashUtils.size(mBitmapList); idx < size; idx++) {
            AnimationItem animationItem = SplashUtils.getItemSafely(mAnimationItemList, idx);
            Bitmap bitmap = SplashUtils.getItemSafely(mBitmapList, idx);
            if (bitmap != null && animationItem != null) {
                viewItems.add(createViewItem(activity, bitmap, animationItem));
            }
        }
        return viewItems;
    }

    @Override
    public boolean isValidate() {
        if (!SplashUtils.isValidList(mBitmapList) || !SplashUtils.isValidList(mAnimationItemList)) {
            QAdLog.w(TAG, "can not do animation because bitmap or animation item is invalid!");
            return false;
        }
        // The lists must pair one to one, since createAnimationItems matches them by index.
        if (SplashUtils.size(mBitmapList) != SplashUtils.size(mAnimationItemList)) {
            QAdLog.w(TAG, "can not do animation because size not match!");
            return false;
        }
        return true;
    }

    @Override
    public void setTargetView(View targetView) {
        int[] targetViewLoc = new int[2];
        targetView.getLocationInWindow(targetViewLoc);
        int targetViewHeight = targetView.getMeasuredHeight();
        // Example: screen width 1080 and a target 600 high at window y 300 give canvas = 600 +
        // 1080 * 0.17866666 ≈ 792.96, cast to 792. deltaY = 300 - 34.56 = 265.44, cast to 265, and
        // the casts truncate toward zero.
        mCanvasHeight = (int) (targetViewHeight + mScreenWidth * (EXTRA_BOTTOM_RATE + EXTRA_TOP_RATE));
        mDeltaY = (int) (targetViewLoc[1] - mScreenWidth * EXTRA_TOP_RATE);
    }

    /**
     * 获取放大比例
     *
     * @param animationItem 动画资源
     * @return 返回放大比例
     */
    protected abstract float getScale(AnimationItem animationItem);

    /**
     * 获取透明比例
     *
     * @param animationItem 动画资源
     * @return 返回透明比例
     */
    protected abstract float getAlpha(AnimationItem animationItem);

    /**
     * 创建动画View
     *
     * @param activity      activity
     * @param bitmap        动画资源
     * @param alpha         透明比例
     * @return 返回动画View
     */
    protected View createImageView(@NonNull Activity activity, @NonNull Bitmap bitmap, float alpha) {
        ImageView view = new FocusAdAnimationImageView(activity);
        view.setImageDrawable(new BitmapDrawable(Utils.getResources(), bitmap));
        view.setAlpha(alpha);
        return view;
    }

    /**
     * 创建具体动画
     *
     * @param animationItem 动画item
     * @param view          sourceView
     * @param scale         放大比例
     * @return 返回具体动画
     */
    protected abstract IFocusAdAnimation createAnimation(AnimationItem animationItem, View view, float scale);

    /**
     * 创建ViewItem
     *
     * @param activity      activity
     * @param bitmap        动画资源
     * @param animationItem item
     * @return 返回ViewItem
     */
    protected ViewItem createViewItem(@NonNull Activity activity, @NonNull Bitmap bitmap, @NonNull AnimationItem animationItem) {
        ViewItem    item           = new ViewItem();
        float       layoutY        = mDeltaY;
        // Scale is a fraction of screen width, so 0.5 on a 1080 wide screen gives a 540 by 540
        // view. createAnimation receives that pixel size as its scale, not the fraction.
        float       realSizeRatio  = getScale(animationItem);
        float       realScaleRatio = realSizeRatio * mScreenWidth;
        float       alphaRatio     = getAlpha(animationItem);
        View        sourceView     = createImageView(activity, bitmap, alphaRatio);
        // Every view is placed at left 0 and top mDeltaY, and the int casts truncate the float
        // size.
        ViewGroup.LayoutParams layoutParams = createLayoutParams(0, (int) layoutY, (int) realScaleRatio, (int) realScaleRatio);
        item.mAnimation = createAnimation(animationItem, sourceView, realScaleRatio);
        item.mView = sourceView;
        item.mLayoutParams = layoutParams;
        return item;
    }

    /**
     * 创建约束参数
     *
     * @param leftY 左边margin
     * @param topY  顶部margin
     * @param width 宽
     * @param height 高
     * @return 返回约束
     */
    protected ViewGroup.LayoutParams createLayoutParams(int leftY, int topY, int width, int height) {
        // With gravity TOP, topMargin counts from the parent's top; the leftY parameter sets the
        // left margin despite its name.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = leftY;
        lp.topMargin = topY;
        lp.gravity = Gravity.TOP;
        return lp;
    }

}
