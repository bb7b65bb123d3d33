/*
 * Holds the praise info for one ad card and exposes it through the praise service interface.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import com.tencent.qqlive.modules.qadsdk.export.IQADPraiseSDKService;
import com.tencent.qqlive.protocol.pb.AdPraiseInfo;
import com.tencent.qqlive.qaduikit.immersive.model.QAdPraiseItem;

public class QADPraiseSDKService<Controller extends QADBaseFeedCardController> extends QADFeedBaseSDKService<Controller> implements IQADPraiseSDKService {
    /**
     * Null until setAdPraiseInfo is called; the getter returns whatever was stored, null included.
     */
    private AdPraiseInfo mAdPraiseInfo;

    public QADPraiseSDKService(Controller controller) {
        super(controller);
    }

    @Override
    public AdPraiseInfo getAdPraiseInfo() {
        return mAdPraiseInfo;
    }

    public void setAdPraiseInfo(AdPraiseInfo mAdPraiseInfo) {
        this.mAdPraiseInfo = mAdPraiseInfo;
    }

    @Override
    public void updatePraiseView(QAdPraiseItem qAdPraiseItem) {

    }
}
