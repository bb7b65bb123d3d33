/*
 * Read-only view of a logged-in account: login type, state flags, open id and tokens with expiry,
 * the video user id, session key and times, and profile fields. It extends Parcelable so it can be
 * passed across components.
 */
package com.tencent.qqlive.modules.vb.loginservice;

import android.os.Parcelable;

/**
 * 登录账号信息
 */
public interface IVBLoginBaseAccountInfo extends Parcelable {
    int getLoginType();

    boolean isOverdue();

    boolean isExpired();

    String getOpenId();

    String getAccessToken();

    String getRefreshToken();

    long getAccessTokenExpireTime();

    boolean isLogin();

    long getVideoUserId();

    String getVideoSessionKey();

    long getVideoExpireTime();

    long getVideoCreateTime();

    String getNickName();

    String getHeadImageUrl();

    String getAppId();
}
