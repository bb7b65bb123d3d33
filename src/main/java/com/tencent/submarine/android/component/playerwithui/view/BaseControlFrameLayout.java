package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;

/**
 * Base of a part of the controls laid out as a frame: it follows the live state, shows the views
 * its layer type needs and hides the others.
 */
public abstract class BaseControlFrameLayout extends FrameLayout {

    public BaseControlFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter);

    public abstract void setUIType(PlayerLayerType type);

    /**
     * The margin the part wants from the edge it sits on.
     */
    public abstract float getExpectedMargin();

    public abstract void release();

    protected void showView(View... views) {
        setVisibility(VISIBLE, views);
    }

    protected void hideView(View... views) {
        setVisibility(GONE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
