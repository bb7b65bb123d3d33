package com.tencent.submarine.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;

/**
 * The vertical layout of the immersive feeds: one video card a screen. Each card is as high as
 * the list less IM_RECYCLER_PADDING, the strip at the bottom that the list keeps free for the
 * player's control bar; subclasses may size a card otherwise (index -1: not yet in the list).
 */
public class ImmersiveVideoLayoutManager extends LinearLayoutManager {
    public static final int IM_RECYCLER_PADDING = UIUtils.dip2px(34);

    public ImmersiveVideoLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        updateChildHeight(child, getPosition(child));
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }

    protected void updateChildHeight(View child, int index) {
        if (child == null || index == -1) {
            return;
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params != null) {
            params.height = getHeight() - IM_RECYCLER_PADDING;
        }
    }
}
