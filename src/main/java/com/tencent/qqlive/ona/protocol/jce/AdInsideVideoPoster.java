package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What a roll ad shows over its video (JCE struct): the detail button's full and short titles,
 * the app's download elements, the VIP skip tip of the countdown and the skip type (1: each ad of
 * the answer is skipped by itself).
 */
public final class AdInsideVideoPoster extends JceStruct {
    public String title = "";
    public String shortTitle = "";
    public AppDownloadChannelInfo downloadChannelInfo = null;
    public String trueViewSkipAdTitle = "";
    public int skipType = 0;

    static AppDownloadChannelInfo cache_downloadChannelInfo = new AppDownloadChannelInfo();

    public AdInsideVideoPoster() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (title != null) {
            os.write(title, 0);
        }
        if (shortTitle != null) {
            os.write(shortTitle, 1);
        }
        if (downloadChannelInfo != null) {
            os.write(downloadChannelInfo, 2);
        }
        if (trueViewSkipAdTitle != null) {
            os.write(trueViewSkipAdTitle, 3);
        }
        os.write(skipType, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        title = is.readString(0, false);
        shortTitle = is.readString(1, false);
        downloadChannelInfo = (AppDownloadChannelInfo) is.read(cache_downloadChannelInfo, 2, false);
        trueViewSkipAdTitle = is.readString(3, false);
        skipType = is.read(skipType, 4, false);
    }
}
