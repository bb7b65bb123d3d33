package com.tencent.submarine.business_debug;

import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Guards the debug page: it opens only with the key ("ckey" of its route) that this process made,
 * so a link from outside the app cannot open it.
 */
public class DebugAccessExt {
    private static final String KEY_CKEY = "ckey";
    private static final String CKEY = UUID.randomUUID().toString();

    public static String genCKey() {
        return CKEY;
    }

    public static boolean isLegal(Intent intent) {
        String ckey = intent == null ? null : intent.getStringExtra(KEY_CKEY);
        return !TextUtils.isEmpty(ckey) && CKEY.equals(ckey);
    }
}
