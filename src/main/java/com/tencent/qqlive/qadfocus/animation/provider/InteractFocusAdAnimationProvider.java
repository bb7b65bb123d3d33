/*
 * Reads scale and alpha from protobuf animation items and builds InteractFocusAdAnimation
 * instances. These are sized by the base class's screen width and canvas height.
 */
package com.tencent.qqlive.qadfocus.animation.provider;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.AdAnimationInfo;
import com.tencent.qqlive.protocol.pb.AdAnimationItem;
import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;
import com.tencent.qqlive.qadfocus.animation.anim.InteractFocusAdAnimation;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

import java.util.List;

/**
 * <p>动画Provider</p>
 */
public class InteractFocusAdAnimationProvider extends BaseFocusAdAnimationProvider<AdAnimationItem> {

    public InteractFocusAdAnimationProvider(@NonNull List<AdAnimationItem> animationItemList, @NonNull List<Bitmap> bitmapList) {
        super(animationItemList, bitmapList);
    }

    @Override
    protected float getScale(AdAnimationItem animationItem) {
        // Only the first AdAnimationInfo is read, and a missing entry yields 0, which gives the
        // view zero size in createViewItem.
        AdAnimationInfo animationInfo = SplashUtils.getItemSafely(animationItem.animation_info_list, 0);
        return animationInfo == null ? 0.0f : QAdPBParseUtils.toFloat(animationInfo.scale);
    }

    @Override
    protected float getAlpha(AdAnimationItem animationItem) {
        AdAnimationInfo animationInfo = SplashUtils.getItemSafely(animationItem.animation_info_list, 0);
        // The same first-entry rule as getScale applies; 0 when absent, which makes the view fully
        // transparent.
        return animationInfo == null ? 0.0f : QAdPBParseUtils.toFloat(animationInfo.alpha);
    }

    @Override
    protected IFocusAdAnimation createAnimation(AdAnimationItem animationItem, View view, float scale) {
        // mCanvasHeight is whatever setTargetView last computed, or 0 if it was never called.
        return new InteractFocusAdAnimation(animationItem, view, mScreenWidth, mCanvasHeight, scale);
    }

}
