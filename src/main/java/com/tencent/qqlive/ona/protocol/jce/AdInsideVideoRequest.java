/*
 * Serialises the roll-ad request as a JCE struct: the video info goes under tag 0 and the platform
 * info under tag 1, each only when set, and readFrom reads both tags back using the static samples
 * as type hints.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The request for a video's roll (pre, mid, post) ads (JCE struct): the video and the platform it plays on.
 */
public final class AdInsideVideoRequest extends JceStruct {
    public AdVideoInfo adVideoInfo = null;
    public AdVideoPlatformInfo adVideoPlatformInfo = null;

    static AdVideoInfo cache_adVideoInfo = new AdVideoInfo();
    static AdVideoPlatformInfo cache_adVideoPlatformInfo = new AdVideoPlatformInfo();

    public AdInsideVideoRequest() {
    }

    /**
     * Tag numbers here must match those in readFrom and on the receiving side; writing a field
     * under another number would have it read into the wrong slot.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        if (adVideoInfo != null) {
            os.write(adVideoInfo, 0);
        }
        if (adVideoPlatformInfo != null) {
            os.write(adVideoPlatformInfo, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        adVideoInfo = (AdVideoInfo) is.read(cache_adVideoInfo, 0, false);
        adVideoPlatformInfo = (AdVideoPlatformInfo) is.read(cache_adVideoPlatformInfo, 1, false);
    }
}
