/*
 * An immutable snapshot of a signed-in account's ids, tokens and profile fields, copied from the
 * login service's account info by from. Nothing is validated, so any reference field may be null,
 * just as the service gave it.
 */
package com.tencent.submarine.business.loginimpl.adapter.userinfo;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

/**
 * A signed-in account as the business sees it.
 */
public class UserAccount {
    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    private final String nickName;
    private final String headImageUrl;
    private final long videoUserId;
    private final String videoSessionKey;

    public UserAccount(String openId, String accessToken, String refreshToken, String nickName,
                       String headImageUrl, long videoUserId, String videoSessionKey) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.nickName = nickName;
        this.headImageUrl = headImageUrl;
        this.videoUserId = videoUserId;
        this.videoSessionKey = videoSessionKey;
    }

    /**
     * Returns null for null info, so a caller of from may get no account and must check for it.
     */
    public static UserAccount from(IVBLoginBaseAccountInfo info) {
        if (info == null) {
            return null;
        }
        return new UserAccount(info.getOpenId(), info.getAccessToken(), info.getRefreshToken(), info.getNickName(),
                info.getHeadImageUrl(), info.getVideoUserId(), info.getVideoSessionKey());
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    /**
     * A second name for the head image URL; both getters return the same field.
     */
    public String getHeadImgUrl() {
        return headImageUrl;
    }

    public long getVideoUserId() {
        return videoUserId;
    }

    public String getVideoSessionKey() {
        return videoSessionKey;
    }
}
