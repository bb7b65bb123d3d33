package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What an ad action opens (JCE struct, fields the ad code reads): the mini program to open.
 */
public final class AdActionItem extends JceStruct {
    public AdOpenMiniProgramItem adOpenMiniProgram = null;
    public AdDownloadItem adDownload = null;

    static AdOpenMiniProgramItem cache_adOpenMiniProgram = new AdOpenMiniProgramItem();
    static AdDownloadItem cache_adDownload = new AdDownloadItem();

    public AdActionItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (adOpenMiniProgram != null) {
            os.write(adOpenMiniProgram, 0);
        }
        if (adDownload != null) {
            os.write(adDownload, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adOpenMiniProgram = (AdOpenMiniProgramItem) is.read(cache_adOpenMiniProgram, 0, false);
        adDownload = (AdDownloadItem) is.read(cache_adDownload, 1, false);
    }
}
