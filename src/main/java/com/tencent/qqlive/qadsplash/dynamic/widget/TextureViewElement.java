/*
 * Layout element whose native view is a TextureViewWidget. It does not override addToVGView, so
 * placement comes from AbsPlayerReversionElement, and it supplies only the widget and its name.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;

import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

public class TextureViewElement extends AbsPlayerReversionElement<TextureViewWidget> {

    /**
     * NAME is a non-final static, so assigning to it changes getName for every instance.
     */
    public static String NAME = "TextureViewElement";

    public TextureViewElement(IYogaNode node, ICoordinateSystem coordinateSystem,
            IImageLoader imageLoader, Context context) {
        super(node, coordinateSystem, imageLoader, context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected TextureViewWidget createTargetView(Context context) {
        return new TextureViewWidget(context);
    }

}
