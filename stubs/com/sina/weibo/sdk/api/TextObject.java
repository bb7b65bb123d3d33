// Stand-in for the Weibo SDK 4.x share API (the served Weibo SDK has another API).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
