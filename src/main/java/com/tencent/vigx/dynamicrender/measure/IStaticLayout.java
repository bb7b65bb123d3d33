package com.tencent.vigx.dynamicrender.measure;

import com.tencent.vigx.dynamicrender.element.textspan.RichSpanItem;
import com.tencent.vigx.dynamicrender.element.textspan.SpanItem;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.helper.TruncateAt;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.style.FontStyle;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.util.List;

/**
 * Lays a text out in lines: it sizes the text's yoga node and draws the lines.
 */
public interface IStaticLayout extends IYogaNode.MeasureFunction {

    interface InvalidateCallback {
        void onInvalidate();
    }

    void setFontStyle(FontStyle fontStyle);

    void init(int maxWidth, TruncateAt ellipsize, int ellipsizedWidth, int flexDirection, int justifyContent,
            int alignItems, int maxLines, float lineExtra, Padding padding, InvalidateCallback callback);

    void setSource(List<SpanItem> source, boolean unescape);

    void render(IRender render, float left, float top, float width, float height);

    /** The rich span under a point of the text (relative to its content), or null. */
    RichSpanItem getSpan(int x, int y);
}
