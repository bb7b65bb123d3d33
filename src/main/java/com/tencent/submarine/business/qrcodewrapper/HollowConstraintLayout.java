/*
 * Cuts a transparent window in this layout's own background over the child with id scan_rectangle,
 * so the content behind the layout shows through a translucent mask. After inflation the existing
 * background is wrapped in a HollowDrawable and the child is looked up. Each layout pass then
 * rebuilds a rectangle path from that child's edges and hands it to the drawable.
 */
package com.tencent.submarine.business.qrcodewrapper;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.utils.Utils;

/**
 * 包含镂空drawable的ConstraintLayout容器
 * 目的：在扫码界面，半透明蒙层下的指定扫码区域要透明，露出相机预览
 * 实现：监听LayoutChanged，动态添加镂空Path
 */
public class HollowConstraintLayout extends ConstraintLayout {
    private HollowDrawable mHollowDrawable;
    private View mHollowView;
    private Path mPath;
    private float mDensity;

    public HollowConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public HollowConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HollowConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHollowView = findViewById(R.id.scan_rectangle);
        mHollowDrawable = new HollowDrawable(this.getBackground());
        mPath = new Path();
        setBackground(mHollowDrawable);
        mDensity = Utils.getResources().getDisplayMetrics().density;
        // A negative density is clamped to 0, so the inset below can never grow the hole.
        if (mDensity < 0) {
            mDensity = 0;
        }
        // Rendering goes through a software layer for the saveLayer and CLEAR compositing that
        // HollowDrawable performs.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without a scan_rectangle child no path is set, and the background draws uncut.
        if (mHollowView != null) {
            mHollowDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            mPath.reset();
            // The rectangle is inset by one density unit, which is 1dp, on every side. For
            // example, with density 3 and a child spanning 100..500 horizontally, the hole spans
            // 103..497.
            mPath.addRect(mHollowView.getLeft() + mDensity, mHollowView.getTop() + mDensity, mHollowView.getRight() - mDensity, mHollowView.getBottom() - mDensity, Path.Direction.CW);
            mHollowDrawable.setHollowPath(mPath);
        }
    }
}
