package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What an ad action opens (JCE struct, fields the ad code reads): the mini program to open, the app to download,
 * the H5 (landing) page to open.
 */
public final class AdActionItem extends JceStruct {
    public AdOpenMiniProgramItem adOpenMiniProgram = null;
    public AdDownloadItem adDownload = null;
    public AdUrlItem adH5UrlItem = null;

    static AdOpenMiniProgramItem cache_adOpenMiniProgram = new AdOpenMiniProgramItem();
    static AdDownloadItem cache_adDownload = new AdDownloadItem();
    static AdUrlItem cache_adH5UrlItem = new AdUrlItem();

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
        if (adH5UrlItem != null) {
            os.write(adH5UrlItem, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adOpenMiniProgram = (AdOpenMiniProgramItem) is.read(cache_adOpenMiniProgram, 0, false);
        adDownload = (AdDownloadItem) is.read(cache_adDownload, 1, false);
        adH5UrlItem = (AdUrlItem) is.read(cache_adH5UrlItem, 2, false);
    }
}
