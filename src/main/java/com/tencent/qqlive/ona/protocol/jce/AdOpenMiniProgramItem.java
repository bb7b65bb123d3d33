/*
 * Serialises the data for opening a mini program as a JCE struct: four strings under tags 0 to 3
 * and a URL item under tag 4. Each is written only when non-null and read back in the same tag
 * order.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Opens a mini program.
 */
public final class AdOpenMiniProgramItem extends JceStruct {
    public String appName = "";
    public String wxaAppId = "";
    public String token = "";
    public String adTraceData = "";
    public AdUrlItem urlItem = null;

    static AdUrlItem cache_urlItem = new AdUrlItem();

    public AdOpenMiniProgramItem() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (appName != null) {
            os.write(appName, 0);
        }
        if (wxaAppId != null) {
            os.write(wxaAppId, 1);
        }
        if (token != null) {
            os.write(token, 2);
        }
        if (adTraceData != null) {
            os.write(adTraceData, 3);
        }
        if (urlItem != null) {
            os.write(urlItem, 4);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        // Each string is replaced by what the reader returns for its tag, so the empty-string
        // initialisers only last until the first readFrom.
        appName = is.readString(0, false);
        wxaAppId = is.readString(1, false);
        token = is.readString(2, false);
        adTraceData = is.readString(3, false);
        urlItem = (AdUrlItem) is.read(cache_urlItem, 4, false);
    }
}
