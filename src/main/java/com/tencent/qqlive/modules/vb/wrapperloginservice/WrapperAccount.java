/*
 * Holds one account together with the login type and account type it was recorded under.
 * isMainAccount derives the main-account flag by comparing the account type with
 * WrapperAccountPattern.ACCOUNT_MAIN.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

class WrapperAccount {
    private int mLoginType = -1;
    private int mAccountType = 0;
    private WrapperLoginAccountInfo mAccount;

    public WrapperAccount(int loginType, int accountType, WrapperLoginAccountInfo account) {
        mLoginType = loginType;
        mAccountType = accountType;
        mAccount = account;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public WrapperLoginAccountInfo getUserAccount() {
        return mAccount;
    }

    public int getLoginType() {
        return mLoginType;
    }

    /**
     * Returns false for the default account type of 0 unless ACCOUNT_MAIN equals 0.
     */
    public boolean isMainAccount() {
        return mAccountType == WrapperAccountPattern.ACCOUNT_MAIN;
    }

    @Override
    public String toString() {
        return "[ loginType:" + mLoginType +
                " accountType:" + mAccountType +
                " account:" + mAccount +
                "]";
    }
}
