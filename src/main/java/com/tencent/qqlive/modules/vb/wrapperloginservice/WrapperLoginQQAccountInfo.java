/*
 * Account record for login type 0. It adds an auth code, an access token, an open id and an expiry
 * time to the base account data. It can copy these from another account object, store them as
 * JSON, pass them through a Parcel, and compare them in equals and hashCode.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginQQAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WrapperLoginQQAccountInfo extends WrapperLoginAccountInfo implements IVBLoginQQAccountInfo {
    /**
     * Stored JSON field names. Renaming one makes records written earlier read back that field as
     * an empty string, since onFromJSON uses optString.
     */
    private static final String KEY_QQ_AUTH_CODE = "authCode";
    private static final String KEY_QQ_ACCESS_TOKEN = "QQAccessToken";
    private static final String KEY_QQ_OPEN_ID = "QQOpenId";
    private static final String KEY_QQ_EXPIRE_TIME = "QQExpireTime";
    private String mAuthCode;
    private String mQQAccessToken;
    private String mQQOpenId;
    private long mQQExpireTime;

    // login type 0: QQ
    public WrapperLoginQQAccountInfo() {
        // The no-argument form is what createAccountFromJson uses before filling the record from
        // JSON.
        super();
        setLoginType(0);
    }

    /**
     * On null data the constructor returns before setLoginType(0), leaving the type as the base
     * class sets it. Otherwise setLoginType runs after setData, so the type ends as 0 whatever
     * setData copied.
     */
    public WrapperLoginQQAccountInfo(WrapperLoginAccountInfo data) {
        super();

        if (data == null) {
            return;
        }
        setData(data);
        setLoginType(0);
    }

    public WrapperLoginQQAccountInfo(IVBLoginBaseAccountInfo data) {
        super();
        if (data == null) {
            return;
        }
        setData(data);
        setLoginType(0);
    }

    /**
     * The QQ fields are copied only when the source is also a QQ record. Any other source leaves
     * them unchanged.
     */
    @Override
    protected void onSetData(WrapperLoginAccountInfo data) {
        if (data instanceof WrapperLoginQQAccountInfo) {
            WrapperLoginQQAccountInfo qqData = (WrapperLoginQQAccountInfo)data;
            setQQAccessToken(qqData.getQQAccessToken());
            setQQOpenId(qqData.getQQOpenId());
            setQQAuthCode(qqData.getQQAuthCode());
            setQQExpireTime(qqData.getQQExpireTime());
        }
    }

    /**
     * Same as the wrapper overload, but matches any IVBLoginQQAccountInfo, so account objects from
     * the base login service can be converted too.
     */
    @Override
    protected void onSetData(IVBLoginBaseAccountInfo data) {
        if (data instanceof IVBLoginQQAccountInfo) {
            IVBLoginQQAccountInfo qqData = (IVBLoginQQAccountInfo)data;
            setQQAccessToken(qqData.getQQAccessToken());
            setQQOpenId(qqData.getQQOpenId());
            setQQAuthCode(qqData.getQQAuthCode());
            setQQExpireTime(qqData.getQQExpireTime());
        }
    }

    @Override
    public String getQQAuthCode() {
        return this.mAuthCode;
    }

    public void setQQAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    @Override
    public String getQQAccessToken() {
        return this.mQQAccessToken;
    }

    public void setQQAccessToken(String accessToken) {
        this.mQQAccessToken = accessToken;
    }

    public void setQQOpenId(String openId) {
        this.mQQOpenId = openId;
    }

    @Override
    public String getQQOpenId() {
        return this.mQQOpenId;
    }

    @Override
    public long getQQExpireTime() {
        return this.mQQExpireTime;
    }

    public void setQQExpireTime(long expireTime) {
        this.mQQExpireTime = expireTime;
    }

    // secrets are masked, this text ends up in logs
    public String toString(){
        return super.toString() + "[AuthCode:" + (this.mAuthCode != null ? "***" : null) + " qqopenid:" + this.mQQOpenId + " qqaccesstoken:" + (this.mQQAccessToken != null ? "***" : null) + " qqexpiretime:" + this.mQQExpireTime + "]";
    }

    /**
     * A null field is not stored, because org.json's put with a null value removes the key, and it
     * reads back as an empty string. Returns false for a null object or a JSONException.
     */
    @Override
    protected boolean onToJSON(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            json.put(KEY_QQ_AUTH_CODE, getQQAuthCode());
            json.put(KEY_QQ_ACCESS_TOKEN, getQQAccessToken());
            json.put(KEY_QQ_OPEN_ID, getQQOpenId());
            json.put(KEY_QQ_EXPIRE_TIME, getQQExpireTime());

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Missing keys become empty strings and an expiry of 0. Any non-null object returns true, so
     * createAccountFromJson keeps the record.
     */
    @Override
    protected boolean onFromJSON(JSONObject json) {
        if (json == null) {
            return false;
        }

        setQQAuthCode(json.optString(KEY_QQ_AUTH_CODE));
        setQQAccessToken(json.optString(KEY_QQ_ACCESS_TOKEN));
        setQQOpenId(json.optString(KEY_QQ_OPEN_ID));
        setQQExpireTime(json.optLong(KEY_QQ_EXPIRE_TIME, 0));

        return true;
    }

    /**
     * Fields follow the base data in the same order the Parcel constructor reads them back;
     * changing one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAuthCode);
        dest.writeString(mQQAccessToken);
        dest.writeString(mQQOpenId);
        dest.writeLong(mQQExpireTime);
    }

    /**
     * Used only by CREATOR to rebuild a record from writeToParcel output.
     */
    protected WrapperLoginQQAccountInfo(Parcel in) {
        super(in);
        mAuthCode = in.readString();
        mQQAccessToken = in.readString();
        mQQOpenId = in.readString();
        mQQExpireTime = in.readLong();
    }

    public static final Parcelable.Creator<WrapperLoginQQAccountInfo> CREATOR = new Parcelable.Creator<WrapperLoginQQAccountInfo>() {
        @Override
        public WrapperLoginQQAccountInfo createFromParcel(Parcel in) {
            return new WrapperLoginQQAccountInfo(in);
        }

        @Override
        public WrapperLoginQQAccountInfo[] newArray(int size) {
            return new WrapperLoginQQAccountInfo[size];
        }
    };

    /**
     * A record from any other class, such as the WeChat record, is never equal. Equal records need
     * equal base data and all four QQ fields.
     */
    @Override
    public boolean equals(Object o){
        if(o == this)
            return true;
        if(!(o instanceof WrapperLoginQQAccountInfo)){
            return false;
        }
        WrapperLoginQQAccountInfo other = (WrapperLoginQQAccountInfo) o;
        return (super.equals(o)
                && equalString(mAuthCode, other.getQQAuthCode()) && equalString(mQQOpenId, other.getQQOpenId()) && equalString(mQQAccessToken, other.getQQAccessToken())
                && mQQExpireTime == other.getQQExpireTime());
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31, so records that are
     * equal hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + stringHashCode(mAuthCode);
        result = 31 * result + stringHashCode(mQQOpenId);
        result = 31 * result + stringHashCode(mQQAccessToken);
        result = 31 * result + Long.valueOf(mQQExpireTime).hashCode();
        return result;
    }
}
