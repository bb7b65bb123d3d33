/*
 * A WeChat account built from a signed-in user account.
 */
package com.tencent.submarine.business.account.wrapper;

import com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount;

/**
 * A signed-in WeChat account.
 */
public class WXAccount extends UserAccount {

    /**
     * Copies every field of the given account, which must not be null.
     */
    public WXAccount(UserAccount account) {
        super(account.getOpenId(), account.getAccessToken(), account.getRefreshToken(), account.getNickName(),
                account.getHeadImageUrl(), account.getVideoUserId(), account.getVideoSessionKey());
    }
}
