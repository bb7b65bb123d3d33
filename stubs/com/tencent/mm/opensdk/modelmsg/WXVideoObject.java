// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    public WXVideoObject() {
    }

    @Override
    public boolean checkArgs() {
        return videoUrl != null && !videoUrl.isEmpty();
    }

    @Override
    public int type() {
        return 4;
    }
}
