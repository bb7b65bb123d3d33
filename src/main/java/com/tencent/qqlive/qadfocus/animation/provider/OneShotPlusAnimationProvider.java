/*
 * Lays views out the same way as the protobuf provider, but for jce animation items whose scale
 * and alpha are plain floats, and builds OneShotPlusAnimation objects.
 */
package com.tencent.qqlive.qadfocus.animation.provider;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.AdAnimationInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnimationItem;
import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;
import com.tencent.qqlive.qadfocus.animation.anim.OneShotPlusAnimation;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;

import java.util.List;

/**
 * 一拍即合动画Provider
 */

public class OneShotPlusAnimationProvider extends BaseFocusAdAnimationProvider<AdAnimationItem> {
    public OneShotPlusAnimationProvider(@NonNull List<AdAnimationItem> animationItemList, @NonNull List<Bitmap> bitmapList) {
        super(animationItemList, bitmapList);
    }

    @Override
    protected float getScale(AdAnimationItem animationItem) {
        AdAnimationInfo animationInfo = SplashUtils.getItemSafely(animationItem.infoList, 0);
        // Only the first entry of infoList counts; an absent one gives 0, so the view is sized 0
        // by 0.
        return animationInfo == null ? 0.0f : animationInfo.scale;
    }

    @Override
    protected float getAlpha(AdAnimationItem animationItem) {
        AdAnimationInfo animationInfo = SplashUtils.getItemSafely(animationItem.infoList, 0);
        // An absent first entry gives alpha 0, which makes the view invisible.
        return animationInfo == null ? 0.0f : animationInfo.alpha;
    }

    @Override
    protected IFocusAdAnimation createAnimation(AdAnimationItem animationItem, View view, float scale) {
        // scale here is already the pixel side length computed in createViewItem.
        return new OneShotPlusAnimation(animationItem, view, mScreenWidth, mCanvasHeight, scale);
    }
}
