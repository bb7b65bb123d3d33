// Stand-in for the Weibo SDK 4.x share API (the served Weibo SDK has another API).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
