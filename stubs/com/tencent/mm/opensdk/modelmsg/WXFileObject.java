// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
package com.tencent.mm.opensdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public byte[] fileData;
    public String filePath;
    private int contentLengthLimit = 10 * 1024 * 1024;

    public void setContentLengthLimit(int limit) {
        contentLengthLimit = limit;
    }

    @Override
    public boolean checkArgs() {
        if (fileData != null) {
            return fileData.length > 0 && fileData.length <= contentLengthLimit;
        }
        return filePath != null && !filePath.isEmpty();
    }

    @Override
    public int type() {
        return 6;
    }
}
