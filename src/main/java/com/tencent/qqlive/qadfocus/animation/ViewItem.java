package com.tencent.qqlive.qadfocus.animation;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;

/**
 * One view of a focus-ad animation: the view, where it is laid out over the banner, and its animation.
 */
public class ViewItem {
    public View mView;
    public ViewGroup.LayoutParams mLayoutParams;
    public IFocusAdAnimation mAnimation;
}
