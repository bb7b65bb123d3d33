package com.tencent.submarine.business.privacy;

import com.tencent.submarine.basic.kvimpl.config.KVInteger;

/**
 * Remembers which version of the privacy protocol the user agreed to. The user counts as
 * authorized only when the agreed version is the current one, so a new version asks again.
 */
public class PrivacyVersionHelper {
    /**
     * Version of the privacy protocol this build shows.
     */
    public static final int PRIVACY_PROTOCOL_VERSION = 1;

    private static final int NOT_SHOWN = 0;

    private static final KVInteger KV_PRIVACY_PROTOCOL_SHOWN_VERSION =
            new KVInteger("privacy_protocol_shown_version", NOT_SHOWN);

    public static boolean isAuthorized() {
        Integer version = KV_PRIVACY_PROTOCOL_SHOWN_VERSION.get();
        return version != null && version >= PRIVACY_PROTOCOL_VERSION;
    }

    public static boolean isNeedToAuth() {
        return !isAuthorized();
    }

    public static void markPrivacyProtocolShownVersion() {
        KV_PRIVACY_PROTOCOL_SHOWN_VERSION.put(PRIVACY_PROTOCOL_VERSION);
    }

    public static void clearPrivacyProtocolVersion() {
        KV_PRIVACY_PROTOCOL_SHOWN_VERSION.put(NOT_SHOWN);
    }
}
