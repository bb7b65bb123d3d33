package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The answer to a roll-ad request (JCE struct, fields the ad code reads): an error code, the ads as
 * templet items, why the list is empty, when to ask again, and the data passed on to the next request.
 */
public final class AdInsideVideoResponse extends JceStruct {
    public int errCode = 0;
    public ArrayList<AdTempletItem> videoAdItemList = null;
    public int emptyAdReason = 0;
    public long nextRequestInterval = 0;
    public String transparentData = "";
    public AdResponseCommonInfo commonInfo = null;

    static ArrayList<AdTempletItem> cache_videoAdItemList = new ArrayList<>();
    static AdResponseCommonInfo cache_commonInfo = new AdResponseCommonInfo();
    static {
        cache_videoAdItemList.add(new AdTempletItem());
    }

    public AdInsideVideoResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        if (videoAdItemList != null) {
            os.write(videoAdItemList, 1);
        }
        os.write(emptyAdReason, 2);
        os.write(nextRequestInterval, 3);
        if (transparentData != null) {
            os.write(transparentData, 4);
        }
        if (commonInfo != null) {
            os.write(commonInfo, 5);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        videoAdItemList = (ArrayList<AdTempletItem>) is.read(cache_videoAdItemList, 1, false);
        emptyAdReason = is.read(emptyAdReason, 2, false);
        nextRequestInterval = is.read(nextRequestInterval, 3, false);
        transparentData = is.readString(4, false);
        commonInfo = (AdResponseCommonInfo) is.read(cache_commonInfo, 5, false);
    }
}
