package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The item of an ad action (JCE struct): the mini program it opens.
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
