package com.tencent.submarine.business.loginimpl.adapter.userinfo;

/**
 * A signed-in QQ account; its uin is the open id.
 */
public class QQUserAccount extends UserAccount {

    public QQUserAccount(UserAccount account) {
        super(account.getOpenId(), account.getAccessToken(), account.getRefreshToken(), account.getNickName(),
                account.getHeadImageUrl(), account.getVideoUserId(), account.getVideoSessionKey());
    }

    public String getUin() {
        return getOpenId();
    }
}
