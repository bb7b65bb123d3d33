// Stand-in for the Weibo SDK 4.x share API (the served Weibo SDK has another API).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
