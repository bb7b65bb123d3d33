/*
 * Turns a list of MarginSpan pieces into one spannable text and sets it on the TextView.
 * setRichText walks the list in order. For each piece with a positive margin it first inserts one
 * space covered by an invisible GapSpan as wide as the margin. It then lets the piece append its
 * own characters and spans, and wraps exactly those characters in a ClickableSpan when the piece
 * has a listener. LinkMovementMethod, which routes taps to ClickableSpans, is installed only when
 * at least one such range was made.
 */
package com.tencent.qqlive.qaduikit.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A TextView that shows a row of pieces (icons and texts), each after a left margin of its own;
 * a piece with a click listener can be tapped on its own.
 */
public class SpanSequenceTextView extends TextView {

    /** Taps on one piece, and the binding of the view to the piece's click report. */
    public interface CustomClickSpanListener {
        /**
         * Called from setRichText with this view, once for each piece with a listener that
         * appended text, every time the text is set.
         */
        void onBindReport(View view);

        void onSpanClick(View view);
    }

    /** One piece of the row, after a left margin in px. */
    public abstract static class MarginSpan {
        protected final int mMarginLeft;
        protected CustomClickSpanListener mClickListener;

        protected MarginSpan(int marginLeft) {
            mMarginLeft = marginLeft;
        }

        public void setOnClickListener(CustomClickSpanListener listener) {
            mClickListener = listener;
        }

        /**
         * Appends the piece's characters and spans at the builder's end. Appending nothing is
         * allowed, and such a piece then gets no click span.
         */
        abstract void append(SpannableStringBuilder builder);
    }

    /** A text piece in a colour of its own. */
    public static class TextMarginSpan extends MarginSpan {
        private final String mText;
        private final int mColor;

        public TextMarginSpan(int marginLeft, String text, int color) {
            super(marginLeft);
            // Null text becomes empty, so the piece appends nothing and cannot be tapped, though
            // its margin gap is still inserted.
            mText = text == null ? "" : text;
            mColor = color;
        }

        @Override
        void append(SpannableStringBuilder builder) {
            int start = builder.length();
            builder.append(mText);
            builder.setSpan(new ForegroundColorSpan(mColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** An icon piece drawn at a square size in px. */
    public static class DrawableMarginSpan extends MarginSpan {
        private final int mSize;
        private final Drawable mDrawable;

        public DrawableMarginSpan(int marginLeft, int size, Drawable drawable) {
            super(marginLeft);
            mSize = size;
            mDrawable = drawable;
        }

        @Override
        void append(SpannableStringBuilder builder) {
            // Without a drawable nothing is appended, but the margin gap inserted before this call
            // in setRichText remains.
            if (mDrawable == null) {
                return;
            }
            int start = builder.length();
            // The object replacement character is the single character the ImageSpan replaces with
            // the drawable.
            builder.append("\uFFFC");
            // ImageSpan measures and draws the drawable by its bounds, so this sets the icon's
            // drawn size to mSize by mSize.
            mDrawable.setBounds(0, 0, mSize, mSize);
            builder.setSpan(new ImageSpan(mDrawable), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Empty room of a given width in px. */
    private static class GapSpan extends ReplacementSpan {
        private final int mWidth;

        GapSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end,
                android.graphics.Paint.FontMetricsInt fm) {
            // The reserved width is always the margin, whatever character or paint it covers. The
            // font metrics are left unchanged.
            return mWidth;
        }

        /**
         * Draws nothing, leaving the gap as empty room.
         */
        @Override
        public void draw(android.graphics.Canvas canvas, CharSequence text, int start, int end, float x,
                int top, int y, int bottom, android.graphics.Paint paint) {
        }
    }

    public SpanSequenceTextView(Context context) {
        super(context);
    }

    public SpanSequenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanSequenceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the pieces in order; pieces with a click listener are bound to their report here. */
    public void setRichText(List<? extends MarginSpan> spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        if (spans != null) {
            for (MarginSpan span : spans) {
                if (span == null) {
                    continue;
                }
                // A margin of zero or less inserts no gap character.
                if (span.mMarginLeft > 0) {
                    int gapStart = builder.length();
                    builder.append(' ');
                    builder.setSpan(new GapSpan(span.mMarginLeft), gapStart, builder.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                int start = builder.length();
                span.append(builder);
                final CustomClickSpanListener listener = span.mClickListener;
                // The length check skips pieces that appended nothing, since a zero-length range
                // could not be tapped.
                if (listener != null && builder.length() > start) {
                    clickable = true;
                    listener.onBindReport(this);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            listener.onSpanClick(widget);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // When no piece is clickable, the movement method is left as it was.
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }
}
