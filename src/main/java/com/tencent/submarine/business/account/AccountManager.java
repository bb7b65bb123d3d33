/*
 * Reads account data fresh from the login adapter on each call and keeps no copy of its own. The
 * WeChat and QQ getters ask for the account of that login type. The user id, session and name come
 * from the adapter's current account. An account that exists but is not logged in counts as
 * absent. Object getters then return null and string getters return "".
 */
package com.tencent.submarine.business.account;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.submarine.business.account.wrapper.InnerAccount;
import com.tencent.submarine.business.account.wrapper.WXAccount;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;
import com.tencent.submarine.business.loginimpl.adapter.userinfo.QQUserAccount;
import com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount;
import com.tencent.submarine.business.loginimpl.constants.LoginType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The signed-in accounts as the business reads them: WeChat and QQ accounts, the app's own
 * account, and their ids and tokens ("" when nobody is signed in).
 */
public class AccountManager {
    private static final AccountManager sInstance = new AccountManager();

    public static AccountManager getInstance() {
        return sInstance;
    }

    private AccountManager() {
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Filters out accounts the adapter knows about that are not logged in, so every caller sees
     * them as null.
     */
    private IVBLoginBaseAccountInfo info(LoginType type) {
        IVBLoginBaseAccountInfo info = LoginAdapter.getInstance().getAccountInfo(type);
        return info != null && info.isLogin() ? info : null;
    }

    /**
     * The adapter's current account whatever its login type, again only while it is logged in.
     */
    private IVBLoginBaseAccountInfo current() {
        IVBLoginBaseAccountInfo info = LoginAdapter.getInstance().getAccountInfo();
        return info != null && info.isLogin() ? info : null;
    }

    public WXAccount getWXAccount() {
        UserAccount account = UserAccount.from(info(LoginType.WX));
        return account == null ? null : new WXAccount(account);
    }

    public QQUserAccount getQQAccount() {
        UserAccount account = UserAccount.from(info(LoginType.QQ));
        return account == null ? null : new QQUserAccount(account);
    }

    public InnerAccount getInnerAccount() {
        IVBLoginBaseAccountInfo info = current();
        // The session key falls back to "", while the user id is passed through as it is, which
        // can be 0.
        return info == null ? null : new InnerAccount(info.getVideoUserId(), nonNull(info.getVideoSessionKey()));
    }

    public String getWXOpenId() {
        IVBLoginBaseAccountInfo info = info(LoginType.WX);
        return info == null ? "" : nonNull(info.getOpenId());
    }

    public String getQQOpenId() {
        IVBLoginBaseAccountInfo info = info(LoginType.QQ);
        return info == null ? "" : nonNull(info.getOpenId());
    }

    public String getWXAccessToken() {
        IVBLoginBaseAccountInfo info = info(LoginType.WX);
        return info == null ? "" : nonNull(info.getAccessToken());
    }

    public String getQQAccessToken() {
        IVBLoginBaseAccountInfo info = info(LoginType.QQ);
        return info == null ? "" : nonNull(info.getAccessToken());
    }

    public String getWXRefreshToken() {
        IVBLoginBaseAccountInfo info = info(LoginType.WX);
        return info == null ? "" : nonNull(info.getRefreshToken());
    }

    public String getUserId() {
        IVBLoginBaseAccountInfo info = current();
        // A user id of 0 counts as nobody and gives "". For example, the id 12345 gives "12345".
        return info == null || info.getVideoUserId() == 0 ? "" : String.valueOf(info.getVideoUserId());
    }

    public String getUserSession() {
        IVBLoginBaseAccountInfo info = current();
        return info == null ? "" : nonNull(info.getVideoSessionKey());
    }

    public String getUserName() {
        IVBLoginBaseAccountInfo info = current();
        return info == null ? "" : nonNull(info.getNickName());
    }

    /**
     * The nick name URL-encoded, for headers and query strings.
     */
    public String getUserNameEncode() {
        try {
            // Encodes as a form value: "Tom Lee" becomes "Tom+Lee", and characters outside ASCII
            // become percent-escaped UTF-8 bytes. Java always supports UTF-8, and "" is the result
            // if encoding ever fails.
            return URLEncoder.encode(getUserName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The server says the login token is no longer valid: refresh it.
     */
    public void tokenOverdue() {
        // Hands the expired token to the login server's refresh and returns without waiting for
        // any result.
        LoginServer.get().refreshLogin();
    }
}
