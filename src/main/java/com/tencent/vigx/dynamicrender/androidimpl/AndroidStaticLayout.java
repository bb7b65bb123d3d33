/*
 * Lays out and draws plain text built from spans. init sets the limits and setSource copies the
 * spans. measure breaks the joined text into lines, stores them and returns the size. render and
 * getSpan only read the lines from the last measure, so measure must run before either of them.
 * Widths come from a Paint set to the font size and to the bold or default typeface.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.tencent.vigx.dynamicrender.element.property.FontWeight;
import com.tencent.vigx.dynamicrender.element.textspan.RichSpanItem;
import com.tencent.vigx.dynamicrender.element.textspan.SpanItem;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.helper.TruncateAt;
import com.tencent.vigx.dynamicrender.measure.IStaticLayout;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.style.FontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks a text into lines that fit its width (by characters), keeps at most maxLines (the last
 * cut with "..." when ellipsized), sizes the text's node and draws the lines.
 */
public class AndroidStaticLayout implements IStaticLayout {
    /**
     * Converts between layout units and device pixels for font size, line spacing and results.
     */
    private final ICoordinateSystem mCs;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontStyle mFontStyle = new FontStyle();
    /**
     * The list itself is copied on each setSource, but the span objects are shared with the
     * caller.
     */
    private final List<SpanItem> mSource = new ArrayList<>();
    private int mMaxWidth;
    /**
     * Zero or negative means no line limit.
     */
    private int mMaxLines = -1;
    private float mLineExtra;
    private TruncateAt mEllipsize;
    private Padding mPadding = new Padding();
    /**
     * Filled by measure; render and getSpan depend on it.
     */
    private List<String> mLines = new ArrayList<>();

    public AndroidStaticLayout(ICoordinateSystem coordinateSystem) {
        mCs = coordinateSystem;
    }

    @Override
    public void setFontStyle(FontStyle fontStyle) {
        mFontStyle = fontStyle;
    }

    @Override
    public void init(int maxWidth, TruncateAt ellipsize, int ellipsizedWidth, int flexDirection, int justifyContent,
            int alignItems, int maxLines, float lineExtra, Padding padding, InvalidateCallback callback) {
        mMaxWidth = maxWidth;
        mEllipsize = ellipsize;
        mMaxLines = maxLines;
        mLineExtra = lineExtra;
        mPadding = padding == null ? new Padding() : padding;
    }

    @Override
    public void setSource(List<SpanItem> source, boolean unescape) {
        mSource.clear();
        if (source != null) {
            mSource.addAll(source);
        }
    }

    /**
     * Concatenates the spans in list order; the offsets in getSpan assume this same order.
     */
    private String text() {
        StringBuilder sb = new StringBuilder();
        for (SpanItem item : mSource) {
            sb.append(item.getText());
        }
        return sb.toString();
    }

    private float textSizePx() {
        return mCs.getWidth(mFontStyle.getFontSize());
    }

    private float lineHeightPx() {
        mPaint.setTextSize(textSizePx());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The text size is set first because font metrics depend on it. The height is descent
        // minus ascent plus the extra spacing, converted with the height scale.
        return fm.descent - fm.ascent + mCs.getHeight(mLineExtra);
    }

    private float toUnits(float px) {
        // Converts pixels to dp, then dp to layout units. Example: with density 2 and 3 px per
        // unit, 60 px becomes 30 dp and then 20 units.
        return mCs.getReverseWidth(mCs.getDeviceReverseWidth(px));
    }

    /** maxWidth/maxHeight and the result in layout units, paddings included. */
    @Override
    public float[] measure(float maxWidth, float maxHeight) {
        mPaint.setTextSize(textSizePx());
        // Widths must be measured with the same typeface the renderer draws with, bold or default.
        mPaint.setTypeface(mFontStyle.getFontWeight() == FontWeight.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        float padX = mPadding.leftPadding + mPadding.rightPadding;
        float padY = mPadding.topPadding + mPadding.bottomPadding;
        // A NaN maxWidth imposes no bound, and a positive mMaxWidth tightens it. Both are in
        // pixels net of padding. Example: 100 units at 3 px per unit with paddings 5+5 gives 290
        // px.
        float limit = Float.MAX_VALUE;
        if (!Float.isNaN(maxWidth)) {
            limit = mCs.getWidth(maxWidth) - padX;
        }
        if (mMaxWidth > 0) {
            limit = Math.min(limit, mCs.getWidth(mMaxWidth) - padX);
        }
        mLines = breakLines(text(), limit);
        float widest = 0;
        for (String line : mLines) {
            widest = Math.max(widest, mPaint.measureText(line));
        }
        // The width is the widest line plus padding, and the height is the line count times the
        // line height plus padding, both in layout units.
        return new float[]{toUnits(widest + padX), toUnits(mLines.size() * lineHeightPx() + padY)};
    }

    private List<String> breakLines(String text, float limit) {
        List<String> lines = new ArrayList<>();
        // The limit -1 keeps trailing empty strings, so "a\n" gives lines "a" and "", and "a\n\nb"
        // gives three lines.
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            do {
                // An empty paragraph still adds one empty line. Otherwise at least one character
                // is taken per line, so a limit narrower than one glyph cannot loop forever.
                int count = paragraph.length() - start == 0 ? 0
                        : Math.max(1, mPaint.breakText(paragraph, start, paragraph.length(), true, limit, null));
                lines.add(paragraph.substring(start, start + count));
                start += count;
            } while (start < paragraph.length());
        }
        // With ellipsize set, characters are cut from the last kept line until it plus "..." fits
        // the limit, down to "..." alone if nothing fits.
        if (mMaxLines > 0 && lines.size() > mMaxLines) {
            List<String> kept = new ArrayList<>(lines.subList(0, mMaxLines));
            if (mEllipsize != null) {
                String last = kept.get(mMaxLines - 1);
                while (!last.isEmpty() && mPaint.measureText(last + "...") > limit) {
                    last = last.substring(0, last.length() - 1);
                }
                kept.set(mMaxLines - 1, last + "...");
            }
            lines = kept;
        }
        return lines;
    }

    @Override
    public void render(IRender render, float left, float top, float width, float height) {
        mPaint.setTextSize(textSizePx());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so the first baseline sits one ascent below the top padding edge.
        float y = top + mPadding.topPadding - fm.ascent;
        for (String line : mLines) {
            render.drawText(line, left + mPadding.leftPadding, y, mFontStyle, textSizePx());
            y += lineHeightPx();
        }
    }

    /** The rich span whose text holds the character under the point, or null. */
    @Override
    public RichSpanItem getSpan(int x, int y) {
        if (mLines.isEmpty()) {
            return null;
        }
        // y is divided by the line height with no padding offset, and the result is truncated.
        int lineIndex = (int) (y / lineHeightPx());
        if (lineIndex < 0 || lineIndex >= mLines.size()) {
            return null;
        }
        String text = text();
        int offset = 0;
        // Sums the lengths of the earlier lines. A newline that ended a paragraph belongs to no
        // line, so it is stepped over once.
        for (int i = 0; i < lineIndex; i++) {
            offset += mLines.get(i).length();
            if (offset < text.length() && text.charAt(offset) == '\n') {
                offset++;
            }
        }
        // breakText counts how many characters of the line fit in x pixels, which gives the
        // character under the point.
        offset += mPaint.breakText(mLines.get(lineIndex), true, Math.max(0, x), null);
        // Span lengths are subtracted until the offset falls inside one. Example: spans "ab" and
        // "cd" with offset 3 pick "cd" at offset 1. Plain spans yield null.
        for (SpanItem item : mSource) {
            if (offset < item.getText().length()) {
                return item instanceof RichSpanItem ? (RichSpanItem) item : null;
            }
            offset -= item.getText().length();
        }
        return null;
    }
}
