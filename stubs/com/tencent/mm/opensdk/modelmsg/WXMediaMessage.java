// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
// A message shared to WeChat: title, description, thumbnail bytes and one media object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    private static final int THUMB_LENGTH_LIMIT = 64 * 1024;

    public interface IMediaObject {
        boolean checkArgs();

        int type();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        if (thumbData != null && thumbData.length > THUMB_LENGTH_LIMIT) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }
}
