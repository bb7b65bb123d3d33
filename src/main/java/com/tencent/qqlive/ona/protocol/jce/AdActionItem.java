package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What an ad action opens (JCE struct, fields the ad code reads): the mini program to open.
 */
public final class AdActionItem extends JceStruct {
    public AdOpenMiniProgramItem adOpenMiniProgram = null;

    static AdOpenMiniProgramItem cache_adOpenMiniProgram = new AdOpenMiniProgramItem();

    public AdActionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adOpenMiniProgram != null) {
            os.write(adOpenMiniProgram, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adOpenMiniProgram = (AdOpenMiniProgramItem) is.read(cache_adOpenMiniProgram, 0, false);
    }
}
