package com.tencent.submarine.business.personalcenter.profile;

/**
 * The user's profile as UserProfileRequester reads it from the response: coins, ban state, inviter code.
 */
public class UserProfile {
    private int coinAmount;
    private int bannedType;
    private String bannedRemark;
    private String inviterCode;

    public int getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setBannedType(int bannedType) {
        this.bannedType = bannedType;
    }

    public void setBannedRemark(String bannedRemark) {
        this.bannedRemark = bannedRemark;
    }

    public void setInviterCode(String inviterCode) {
        this.inviterCode = inviterCode;
    }
}
