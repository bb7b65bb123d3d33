package com.tencent.qqlive.modules.vb.share.export;

/**
 * Holds the title for every payload type; setTitle returns this so calls can be chained.
 */
public class VBShareBaseData  {
    public String mTitle;

    VBShareBaseData() {
    }

    public String getTitle() {
        return mTitle;
    }

    public VBShareBaseData setTitle(String title) {
        mTitle = title;
        return this;
    }
}
