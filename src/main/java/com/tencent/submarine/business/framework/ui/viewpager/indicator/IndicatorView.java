/*
 * Draws one rounded slider for each page of an attached pager, with the current page's slider in
 * the checked width and paint. On each scroll and scroll-state change of the pager it calls
 * notifyDataChanged, which rereads the item count and current position, then remeasures and
 * redraws. The size setters do not redraw by themselves. Set them before the first draw, or call
 * notifyDataChanged afterwards.
 */
package com.tencent.submarine.business.framework.ui.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.business.framework.ui.RecyclerViewPager;

/**
 * The page marks under a pager: one rounded slider a page, the one of the page on screen wider
 * and brighter; it follows the pager as it scrolls.
 */
public class IndicatorView extends View {
    /**
     * Unchecked sliders are translucent white. The checked slider is opaque white.
     */
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    @Nullable
    private RecyclerViewPager pager;
    /**
     * All sizes are in pixels and stay zero until set, so nothing visible is drawn before then.
     */
    private int sliderGap;
    private int sliderHeight;
    private int normalWidth;
    private int checkedWidth;
    /**
     * count and current are cached from the pager by notifyDataChanged and read by onMeasure and
     * onDraw.
     */
    private int count;
    private int current;

    /**
     * Every scroll step calls notifyDataChanged, so the highlight moves as soon as the pager's
     * current position changes during a drag.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            notifyDataChanged();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            notifyDataChanged();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.parseColor("#66FFFFFF"));
        checkedPaint.setColor(Color.WHITE);
    }

    /**
     * Detaches the listener from the old pager first, so the view never listens to two pagers.
     * Passing null only detaches. The new pager is not read here, so count stays as it was until
     * the next scroll or an explicit notifyDataChanged.
     */
    public void setupWithViewPager(RecyclerViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnScrollListener(scrollListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnScrollListener(scrollListener);
        }
    }

    public void setSliderGap(int gap) {
        sliderGap = gap;
    }

    public void setSliderHeight(int height) {
        sliderHeight = height;
    }

    public void setSliderWidth(int normalWidth, int checkedWidth) {
        this.normalWidth = normalWidth;
        this.checkedWidth = checkedWidth;
    }

    /** Reads the pager's page count and page on screen again and redraws. */
    public void notifyDataChanged() {
        RecyclerView.Adapter<?> adapter = pager == null ? null : pager.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        // The current page comes from getCurrentPosition, which is never negative.
        current = pager == null ? 0 : pager.getCurrentPosition();
        // requestLayout is needed because the width depends on count. invalidate redraws the moved
        // highlight.
        requestLayout();
        invalidate();
    }

    private int contentWidth() {
        // One checked slider plus count - 1 normal ones, each normal slider preceded by a gap.
        // With count 5, checked 16, normal 6 and gap 4 the width is 16 + 4 × (6 + 4) = 56.
        return count == 0 ? 0 : checkedWidth + (count - 1) * (normalWidth + sliderGap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most parent spec override the wanted size, padding
        // included.
        setMeasuredDimension(resolveSize(contentWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(sliderHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row. If the view is narrower than the content, left goes negative and the
        // ends are cut evenly. Content 56 in width 40 starts at -8 and ends at 48.
        float left = (getWidth() - contentWidth()) / 2f;
        float top = (getHeight() - sliderHeight) / 2f;
        // A radius of half the height makes both ends of each slider fully round.
        float radius = sliderHeight / 2f;
        for (int i = 0; i < count; i++) {
            int width = i == current ? checkedWidth : normalWidth;
            rect.set(left, top, left + width, top + sliderHeight);
            canvas.drawRoundRect(rect, radius, radius, i == current ? checkedPaint : normalPaint);
            // Moves on by the width of the slider just drawn plus a gap, so the wider checked
            // slider pushes later ones to the right.
            left += width + sliderGap;
        }
    }
}
