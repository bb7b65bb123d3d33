package com.tencent.qqlive.modules.vb.deeplinkback.impl;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers where a deep link came from, so the page can offer a way back: the link's own
 * "back_url", or the back scheme configured for its "sender" (the extend map).
 */
public class VBDeeplinkBackManager {
    public static final String KEY_BACK_URL = "back_url";
    public static final String KEY_SENDER = "sender";

    private static final VBDeeplinkBackManager sInstance = new VBDeeplinkBackManager();

    private final Map<String, String> mExtendMap = new HashMap<>();
    private volatile String mBackUrl;
    private volatile String mSender;

    public static VBDeeplinkBackManager getInstance() {
        return sInstance;
    }

    private VBDeeplinkBackManager() {
    }

    /**
     * Sender name to back scheme, from the remote config.
     */
    public synchronized void setExtendMap(Map<String, String> extendMap) {
        mExtendMap.clear();
        if (extendMap != null) {
            mExtendMap.putAll(extendMap);
        }
    }

    /**
     * Reads the back target of a link that opened the app. A link without one leaves the last
     * target in place.
     */
    public void parseIntentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return;
        }
        if (uri.isOpaque()) {
            return;
        }
        String backUrl = uri.getQueryParameter(KEY_BACK_URL);
        String sender = uri.getQueryParameter(KEY_SENDER);
        if (TextUtils.isEmpty(backUrl) && !TextUtils.isEmpty(sender)) {
            synchronized (this) {
                backUrl = mExtendMap.get(sender);
            }
        }
        if (!TextUtils.isEmpty(backUrl)) {
            mBackUrl = backUrl;
            mSender = sender;
        }
    }

    public String getBackUrl() {
        return mBackUrl;
    }

    public String getSender() {
        return mSender;
    }

    public void clear() {
        mBackUrl = null;
        mSender = null;
    }
}
