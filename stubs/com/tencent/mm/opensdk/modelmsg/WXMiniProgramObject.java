// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;

    @Override
    public boolean checkArgs() {
        return userName != null && !userName.isEmpty() && webpageUrl != null && !webpageUrl.isEmpty();
    }

    @Override
    public int type() {
        return 36;
    }
}
