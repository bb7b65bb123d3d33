/*
 * Holds one video material: a video id and URL at tags 0 and 1, a require-resource flag at tag 2
 * and an int duration at tag 3.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Video material: URL (carries md5=), whether it must be cached before showing.
 */
public final class SplashAdVideoInfo extends JceStruct {
    public String vid = "";
    public String videoUrl = "";
    public boolean isRequireResource = false;
    public int duration = 0;

    public SplashAdVideoInfo() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (vid != null) {
            os.write(vid, 0);
        }
        if (videoUrl != null) {
            os.write(videoUrl, 1);
        }
        // The flag and duration are always written, so a video with no known duration sends 0. vid
        // and videoUrl are omitted when null.
        os.write(isRequireResource, 2);
        os.write(duration, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        vid = is.readString(0, false);
        videoUrl = is.readString(1, false);
        isRequireResource = is.read(isRequireResource, 2, false);
        duration = is.read(duration, 3, false);
    }
}
