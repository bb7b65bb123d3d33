/*
 * Text element that hands its content and style to an IStaticLayout, which also serves as the yoga
 * node's measure function. Setters only store values. onPreLayout reads padding from the layout
 * engine and pushes style, limits, alignment, padding and spans into the layout just before layout
 * runs. onDraw has the same layout render inside the element's rect. The layout can call back for
 * relayout and redraw, and a click looks up the span under the touch.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.element.property.FontWeight;
import com.tencent.vigx.dynamicrender.element.textspan.PlainTextSpanItem;
import com.tencent.vigx.dynamicrender.element.textspan.RichSpanItem;
import com.tencent.vigx.dynamicrender.element.textspan.SpanItem;
import com.tencent.vigx.dynamicrender.event.Event;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.helper.TruncateAt;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.measure.IStaticLayout;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.style.FontStyle;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.util.ArrayList;
import java.util.List;

public class Text extends BaseElement {

    private String mContent;
    private String mFontColor;
    private boolean mUnescape = false;
    private RichSpanItem mClickSpan;

    @Override
    public List<BaseElement> getChildren() {
        // Text has no child elements and returns null, not an empty list, so callers must check
        // for null.
        return null;
    }

    public final static String Tag = Text.class.getSimpleName();

    public Text(IYogaNode yogaNode, ICoordinateSystem coordinateSystem,
                IStaticLayout measureFunction, IImageLoader imageLoader) {
        super(yogaNode, coordinateSystem, imageLoader);
        mMeasureFunction = measureFunction;
        // One object measures for yoga and renders the text, so both use the same settings. The
        // black, size-30 defaults set here are what reset restores.
        yogaNode.setMeasureFunction(measureFunction);
        mFontStyle = new FontStyle();
        mFontStyle.setFontColor("#000000");
        mFontStyle.setFontSize(30);
        ((IStaticLayout)mMeasureFunction).setFontStyle(mFontStyle);
    }

    @Override
    public String getName() {
        return Tag;
    }

    private int mMaxWidth = -1;


    private TruncateAt mEllipsize;
    private FontStyle mFontStyle;
    private int mMaxLines = -1;
    private float mLineExtra = 0.0f;
    private int mAlignItems;

    private int mJustifyContent;

    private int mFlexDirection;

    /**
     * Span list passed to the layout; setText and setRichText each replace its contents.
     */
    private List<SpanItem> mSource = new ArrayList<>();

    private int mEllipsizedWidth = -1;

    private Padding mPadding;

    public Padding getPadding() {
        return mPadding;
    }

    private IStaticLayout.InvalidateCallback mInvalidateCallback = new IStaticLayout.InvalidateCallback() {
        @Override
        public void onInvalidate() {
            requestLayout();
            invalidate();
        }
    };

    @Override
    protected void onPreLayout() {
        // Any non-positive max width, including the default -1, is sent as 0.
        int maxWidth = (mMaxWidth > 0) ? mMaxWidth : 0;
        // A new Padding is built on each pre-layout pass. getPadding returns null until the first
        // pass, and onClick depends on it.
        mPadding = new Padding();
        // edges: 0 left, 2 right, 1 top, 3 bottom
        mPadding.leftPadding = getLayoutEngine().getPaddingHorizontal(0);
        mPadding.rightPadding = getLayoutEngine().getPaddingHorizontal(2);
        mPadding.topPadding = getLayoutEngine().getPaddingVertical(1);
        mPadding.bottomPadding = getLayoutEngine().getPaddingVertical(3);

        ((IStaticLayout) mMeasureFunction).setFontStyle(mFontStyle);
        ((IStaticLayout) mMeasureFunction).init(maxWidth, mEllipsize, mEllipsizedWidth, mFlexDirection, mJustifyContent,
                mAlignItems, mMaxLines, mLineExtra, mPadding, mInvalidateCallback);
        ((IStaticLayout) mMeasureFunction).setSource(mSource, mUnescape);
    }

    /**
     * Sets plain text content.
     */
    public void setText(String content) {
        mContent = content;
        mSource.clear();
        // A null content leaves the span list empty, so nothing is rendered.
        if (content != null) {
            PlainTextSpanItem textSpanItem = new PlainTextSpanItem(mContent);
            mSource.add(textSpanItem);
        }
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
    }

    /**
     * Sets rich text spans.
     */
    public void setRichText(List<SpanItem> spans) {
        // mContent is not touched, so getContent still returns the last plain text after rich text
        // is set.
        mSource.clear();
        if (spans != null) {
            mSource.addAll(spans);
        }
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setLineExtra(float lineExtra) {
        mLineExtra = lineExtra;
    }

    public void setEllipsizedWidth(int ellipsizedWidth) {
        mEllipsizedWidth = ellipsizedWidth;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
    }

    public void setEllipsize(TruncateAt ellipsize) {
        mEllipsize = ellipsize;
    }

    public void setUnescape(boolean unescape) {
        mUnescape = unescape;
    }

    public void setFontWeight(FontWeight weight) {
        if (mFontStyle == null) {
            mFontStyle = new FontStyle();
        }
        mFontStyle.setFontWeight(weight);
    }

    public void setFontFamily(String fontFamily) {
        if (mFontStyle == null) {
            mFontStyle = new FontStyle();
        }
        mFontStyle.setFontFamily(fontFamily);
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
        if (mFontStyle == null) {
            mFontStyle = new FontStyle();
        }
        mFontStyle.setFontColor(fontColor);
    }

    public void setFontSize(int size) {
        if (mFontStyle == null) {
            mFontStyle = new FontStyle();
        }
        mFontStyle.setFontSize(size);
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Restores the constructor's font defaults, the line extra, the ellipsis and the size limits.
     * Spans, content, the unescape flag, the alignment fields and mFontColor are kept.
     */
    @Override
    public void reset() {
        super.reset();
        mLineExtra = 0.0f;
        mEllipsize = null;
        mFontStyle = new FontStyle();
        mFontStyle.setFontColor("#000000");
        mFontStyle.setFontSize(30);
        mEllipsizedWidth = -1;
        mMaxLines = -1;
        mMaxWidth = -1;
    }

    @Override
    public void onDraw(IRender renderEngine) {
        super.onDraw(renderEngine);
        if (mMeasureFunction instanceof IStaticLayout) {
            ((IStaticLayout) mMeasureFunction).render(renderEngine, getRect().left, getRect().top, getRect().width(), getRect().height());
        }
    }

    public RichSpanItem getClickSpanItem() {
        return mClickSpan;
    }

    @Override
    protected boolean onClick(Event event) {
        // Coordinates are cut to int and shifted by the left and top padding into the layout's
        // content space. Example: event.x 50.7 with left padding 10 gives x 50 and touchX 40. The
        // span found is stored for getClickSpanItem before the parent handles the click.
        int x = (int) event.x;
        int y = (int) event.y;
        int touchX = (int) (x - getPadding().leftPadding);
        int touchY = (int) (y - getPadding().topPadding);
        mClickSpan = ((IStaticLayout) mMeasureFunction).getSpan(touchX, touchY);

        return super.onClick(event);
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Because reset keeps mFontColor, the last color set is applied to the fresh font style
        // again; size, weight and family are not re-applied here.
        if (!StringUtils.isEmpty(mFontColor)) {
            setFontColor(mFontColor);
        }
        ((IStaticLayout) mMeasureFunction).setSource(mSource, mUnescape);
    }

    @Override
    protected void onAfterLayout() {
        super.onAfterLayout();
    }

    @Override
    protected void onWindowFocusChanged(boolean hasWindowFocus) {
        // do nothing
    }

    @Override
    public void onDetachedFromWindow() {
        // do nothing
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
