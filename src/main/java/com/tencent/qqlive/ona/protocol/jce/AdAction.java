package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An ad's action on click (JCE struct, fields the ad code reads): its type (102 opens a mini
 * program), what it opens and its reports.
 */
public final class AdAction extends JceStruct {
    public int actionType = 0;
    public AdActionItem actionItem = null;
    public AdActionReport actionReport = null;

    static AdActionItem cache_actionItem = new AdActionItem();
    static AdActionReport cache_actionReport = new AdActionReport();

    public AdAction() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(actionType, 0);
        if (actionItem != null) {
            os.write(actionItem, 1);
        }
        if (actionReport != null) {
            os.write(actionReport, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        actionType = is.read(actionType, 0, false);
        actionItem = (AdActionItem) is.read(cache_actionItem, 1, false);
        actionReport = (AdActionReport) is.read(cache_actionReport, 2, false);
    }
}
