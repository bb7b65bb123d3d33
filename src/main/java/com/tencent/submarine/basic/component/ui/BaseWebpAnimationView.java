package com.tencent.submarine.basic.component.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A view that shows an animation drawable (a subclass names it and, if it likes, a still drawable
 * to show when the animation can't be had, and its own size). The animation starts when the view
 * is shown, unless the subclass has its owner start it.
 */
public abstract class BaseWebpAnimationView extends AppCompatImageView {

    public BaseWebpAnimationView(Context context) {
        this(context, null);
    }

    public BaseWebpAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDrawable(context, attrs);
    }

    /** The animation drawable's resource. */
    public abstract int getDrawableWebpResource();

    /** The still drawable shown when the animation can't be had; 0 for none. */
    public abstract int getDrawableDefaultResource();

    protected boolean autoStartAnim() {
        return true;
    }

    /** The view's width and height in pixels, or null to keep the layout's. */
    protected int[] getOptionSize() {
        return null;
    }

    protected void initDrawable(Context context, AttributeSet attrs) {
        Drawable drawable = null;
        try {
            drawable = context.getDrawable(getDrawableWebpResource());
        } catch (RuntimeException e) {
            if (getDrawableDefaultResource() != 0) {
                drawable = context.getDrawable(getDrawableDefaultResource());
            }
        }
        setImageDrawable(drawable);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        int[] size = getOptionSize();
        if (params != null && size != null && size.length == 2) {
            params.width = size[0];
            params.height = size[1];
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStartAnim()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    public void startAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
