/*
 * Paints a speech-bubble background behind a single-line TextView: a pill-shaped rounded rectangle
 * fills the view to the right of the arrow width, and a triangle at the left edge has its tip at
 * mid-height. The constructor fixes the padding and the arrow width, then shifts the text right by
 * both. onDraw paints the shape first and then lets TextView draw the text on top.
 */
package com.tencent.submarine.promotionevents.pendant.notice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.promotionevents.R;

/**
 * A pendant's notice text in a rounded bubble whose arrow points left at the pendant. The text
 * sits inside the content padding (left, top, right, bottom), right of the arrow.
 */
public class PendantBubbleTextView extends TextView {
    private final int[] contentPadding;
    private final float arrowWidth;
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final RectF bubble = new RectF();

    public PendantBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int horizontal = UIUtils.dip2px(context, 8);
        int vertical = UIUtils.dip2px(context, 4);
        contentPadding = new int[]{horizontal, vertical, horizontal, vertical};
        arrowWidth = UIUtils.dip2px(context, 5);
        bubblePaint.setColor(getResources().getColor(R.color.panel_background));
        setSingleLine(true);
        // The left padding is the content padding plus the arrow, so at 2 px per dp the text
        // starts 16 + 10 = 26 px in.
        setPadding(contentPadding[0] + (int) arrowWidth, contentPadding[1], contentPadding[2], contentPadding[3]);
    }

    public int[] getContentPadding() {
        return contentPadding;
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Using half the height as the corner radius turns both ends into semicircles.
        float radius = height / 2;
        bubble.set(arrowWidth, 0, getWidth(), height);
        canvas.drawRoundRect(bubble, radius, radius, bubblePaint);
        arrow.reset();
        arrow.moveTo(0, height / 2);
        // The base sits one pixel past arrowWidth, inside the pill, so no gap shows between the
        // triangle and the body.
        arrow.lineTo(arrowWidth + 1, height / 2 - arrowWidth);
        arrow.lineTo(arrowWidth + 1, height / 2 + arrowWidth);
        arrow.close();
        canvas.drawPath(arrow, bubblePaint);
        super.onDraw(canvas);
    }
}
