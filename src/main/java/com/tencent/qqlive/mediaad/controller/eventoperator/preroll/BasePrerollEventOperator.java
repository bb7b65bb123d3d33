/*
 * Abstract base for preroll event operators: it keeps the preroll UI listener given at
 * construction so that subclasses can call it.
 */
package com.tencent.qqlive.mediaad.controller.eventoperator.preroll;

import com.tencent.qqlive.mediaad.controller.QAdPrerollClickHandler;
import com.tencent.qqlive.mediaad.controller.eventoperator.IEventOperator;

public abstract class BasePrerollEventOperator implements IEventOperator {
    protected QAdPrerollClickHandler.QAdPrerollUIListener mListener;

    public BasePrerollEventOperator(QAdPrerollClickHandler.QAdPrerollUIListener listener) {
        mListener = listener;
    }
}
