/*
 * Builds a SurfaceViewElement for the parser framework. It takes a yoga node, a coordinate system
 * for the given dpi and an image loader from the platform factory, and passes along the Context
 * given to the constructor.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;

import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.parser.elementparser.ElementParser;

public class SurfaceViewElementParser extends ElementParser {
    private Context mContext;

    public SurfaceViewElementParser(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * The tag is not used, and each call returns a new element.
     */
    @Override
    public BaseElement createElement(String tag, IPlatformFactory factory,
            int dpi) {
        return new SurfaceViewElement(factory.createYogaNode(),
                factory.createCoordinateSystem(dpi),
                factory.createImageLoader(), mContext);
    }
}
