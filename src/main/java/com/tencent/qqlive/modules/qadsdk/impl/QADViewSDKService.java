/*
 * Lets a host read the view status listener an ad card's SDK side was given.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADViewSDKService;
import com.tencent.qqlive.modules.qadsdk.export.ViewStatusListener;

public class QADViewSDKService<Controller extends QADBaseFeedCardController> extends QADFeedBaseSDKService<Controller> implements IQADViewSDKService {

    /**
     * Null until setViewStatusListener runs, and callers of the getter must handle that.
     */
    protected ViewStatusListener mViewStatusListener;


    public QADViewSDKService(Controller controller) {
        super(controller);
    }

    @Override
    public ViewStatusListener getViewStatusListener() {
        return mViewStatusListener;
    }

    public void setViewStatusListener(ViewStatusListener mViewStatusListener) {
        this.mViewStatusListener = mViewStatusListener;
    }
}
