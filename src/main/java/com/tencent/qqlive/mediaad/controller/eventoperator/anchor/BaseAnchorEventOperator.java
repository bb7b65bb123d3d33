/*
 * Abstract base for anchor event operators: it keeps the rich-media UI listener given at
 * construction so that subclasses can call it.
 */
package com.tencent.qqlive.mediaad.controller.eventoperator.anchor;

import com.tencent.qqlive.mediaad.controller.QAdAnchorClickHandler;
import com.tencent.qqlive.mediaad.controller.eventoperator.IEventOperator;

public abstract class BaseAnchorEventOperator implements IEventOperator {
    protected QAdAnchorClickHandler.QAdRichMediaUIListener mListener;

    public BaseAnchorEventOperator(QAdAnchorClickHandler.QAdRichMediaUIListener listener) {
        mListener = listener;
    }
}
