/*
 * Placeholder shown when there are no favorites, built by inflating the empty layout into this
 * LinearLayout. Each shorter constructor delegates down to the four-argument one, so the inflation
 * runs once whichever constructor is used.
 */
package com.tencent.submarine.business.favorite.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import favoriteres.FavoriteLayouts;

/**
 * 收藏为空时的提示View
 */
public class FavoriteEmptyView extends LinearLayout {

    public FavoriteEmptyView(Context context) {
        this(context, null);
    }

    public FavoriteEmptyView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FavoriteEmptyView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FavoriteEmptyView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);

        // With attachToRoot true, the inflated children are added directly under this view.
        LayoutInflater.from(context).inflate(FavoriteLayouts.emptyLayout, this, true);
    }
}
