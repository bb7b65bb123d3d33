package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What tapping an ad does (JCE struct): its action type (102 opens a mini program) and the action's item.
 */
public final class AdAction extends JceStruct {
    public int actionType = 0;
    public AdActionItem actionItem = null;

    static AdActionItem cache_actionItem = new AdActionItem();

    public AdAction() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(actionType, 0);
        if (actionItem != null) {
            os.write(actionItem, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        actionType = is.read(actionType, 0, false);
        actionItem = (AdActionItem) is.read(cache_actionItem, 1, false);
    }
}
