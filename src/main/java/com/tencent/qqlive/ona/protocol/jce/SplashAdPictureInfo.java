/*
 * Holds one picture material: a URL string at tag 0, a require-resource flag at tag 1, and width
 * and height ints at tags 2 and 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Picture material: URL (carries md5=), whether it must be cached before showing.
 */
public final class SplashAdPictureInfo extends JceStruct {
    public String picUrl = "";
    public boolean isRequireResource = false;
    public int width = 0;
    public int height = 0;

    public SplashAdPictureInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (picUrl != null) {
            os.write(picUrl, 0);
        }
        os.write(isRequireResource, 1);
        // Width and height are written unconditionally, so a picture with unknown size still sends
        // 0 for both.
        os.write(width, 2);
        os.write(height, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        picUrl = is.readString(0, false);
        // Each read passes the field as its default, so an absent tag keeps the current value.
        isRequireResource = is.read(isRequireResource, 1, false);
        width = is.read(width, 2, false);
        height = is.read(height, 3, false);
    }
}
