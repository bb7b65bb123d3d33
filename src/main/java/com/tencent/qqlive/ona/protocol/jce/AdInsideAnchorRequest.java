/*
 * Serializes the anchor-ad request as JCE tags 0 to 2: session id, video info and platform info.
 * Each field is written only when non-null and read back as optional. The static cache objects are
 * type templates for the two nested structs.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The request for a video's anchor ads (JCE struct, fields the ad code sets).
 */
public final class AdInsideAnchorRequest extends JceStruct {
    public String sessionId = "";
    public AdVideoInfo adVideoInfo = null;
    public AdVideoPlatformInfo adVideoPlatformInfo = null;

    static AdVideoInfo cache_adVideoInfo = new AdVideoInfo();
    static AdVideoPlatformInfo cache_adVideoPlatformInfo = new AdVideoPlatformInfo();

    public AdInsideAnchorRequest() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (sessionId != null) {
            os.write(sessionId, 0);
        }
        if (adVideoInfo != null) {
            os.write(adVideoInfo, 1);
        }
        if (adVideoPlatformInfo != null) {
            os.write(adVideoPlatformInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // The tag numbers here must match those in writeTo, or the fields would be read into the
        // wrong members.
        sessionId = is.readString(0, false);
        adVideoInfo = (AdVideoInfo) is.read(cache_adVideoInfo, 1, false);
        adVideoPlatformInfo = (AdVideoPlatformInfo) is.read(cache_adVideoPlatformInfo, 2, false);
    }
}
