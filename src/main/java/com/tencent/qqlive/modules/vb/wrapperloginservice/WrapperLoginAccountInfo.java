/*
 * Holds one login account's identity, tokens, profile and video session data, and moves it between
 * forms. setData copies it field by field from another account, toJSON and fromJSON turn it into a
 * JSON string and back, and writeToParcel and the Parcel constructor pass it through a Parcel in
 * one fixed field order. setData, toJSON and fromJSON call the onSetData, onToJSON and onFromJSON
 * hooks after handling the base fields, so subclasses can add their own data; the Parcel path has
 * no hook. equals and hashCode cover all thirteen base fields, and isLogin and isExpired derive
 * the account state from them.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WrapperLoginAccountInfo implements IVBLoginBaseAccountInfo, Cloneable {
    protected static final String TAG = "VBWrapperLoginAccountInfo";

    private static final String KEY_ACCOUNT_TYPE = "accountType";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_IMAGE_URL = "headImgUrl";
    private static final String KEY_VIDEO_USER_ID = "videoUserId";
    private static final String KEY_VIDEO_SESSION_KEY = "videoSessionKey";
    private static final String KEY_VIDEO_EXPIRE_TIME = "videoExpireTime";
    private static final String KEY_VIDEO_CREATE_TIME = "videoCreateTime";
    private static final String KEY_ACCESS_TOKEN_EXPIRE_TIME = "accessTokenExpireTime";
    private static final String KEY_OVERDUE = "overdue";
    private static final String KEY_APP_ID = "appid";

    /**
     * Starts as an empty string rather than null, so a freshly constructed account has no open id;
     * the Parcel constructor and fromJSON replace it, possibly with null.
     */
    protected String mOpenId = "";
    protected String mAccessToken;
    protected String mRefreshToken;
    protected String mNickName;
    protected String mHeadImgUrl;
    protected long mVideoUserId;
    protected String mVideoSessionKey;
    protected long mVideoCreateTime;
    protected long mVideoExpireTime;
    protected int mLoginType;
    /**
     * Default is 2 * 60 * 60 * 1000 = 7,200,000 ms. Only the no-argument constructor keeps it:
     * fromJSON writes 0 when the key is absent, and the Parcel constructor reads whatever was
     * written.
     */
    protected long mAccessTokenExpireTime = 2 * 60 * 60 * 1000; // 默认两小时
    protected boolean mOverdue = false;
    protected String mAppId;


    public WrapperLoginAccountInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so reordering or adding a field on one side only would shift every later value. The overdue
     * flag arrives as an int, with 1 meaning true.
     */
    protected WrapperLoginAccountInfo(
            Parcel in) {
        mOpenId = in.readString();
        mAccessToken = in.readString();
        mRefreshToken = in.readString();
        mNickName = in.readString();
        mHeadImgUrl = in.readString();
        mVideoUserId = in.readLong();
        mVideoSessionKey = in.readString();
        mVideoCreateTime = in.readLong();
        mVideoExpireTime = in.readLong();
        mAccessTokenExpireTime = in.readLong();
        mLoginType = in.readInt();
        mOverdue = in.readInt() == 1;
        mAppId = in.readString();
    }

    /**
     * Copies every base field from another account, then lets a subclass copy its extra fields
     * through onSetData; a null source leaves this object unchanged. Java picks this overload only
     * when the argument's static type is WrapperLoginAccountInfo.
     */
    public void setData(WrapperLoginAccountInfo wrapperLoginAccountInfo) {
        if (wrapperLoginAccountInfo == null) {
            return;
        }

        mOpenId = wrapperLoginAccountInfo.getOpenId();
        mAccessToken = wrapperLoginAccountInfo.getAccessToken();
        mRefreshToken = wrapperLoginAccountInfo.getRefreshToken();
        mNickName = wrapperLoginAccountInfo.getNickName();
        mHeadImgUrl = wrapperLoginAccountInfo.getHeadImageUrl();
        mVideoUserId = wrapperLoginAccountInfo.getVideoUserId();
        mVideoSessionKey = wrapperLoginAccountInfo.getVideoSessionKey();
        mVideoCreateTime = wrapperLoginAccountInfo.getVideoCreateTime();
        mVideoExpireTime = wrapperLoginAccountInfo.getVideoExpireTime();
        mAccessTokenExpireTime = wrapperLoginAccountInfo.getAccessTokenExpireTime();
        mLoginType = wrapperLoginAccountInfo.getLoginType();
        mOverdue = wrapperLoginAccountInfo.isOverdue();
        mAppId = wrapperLoginAccountInfo.getAppId();

        onSetData(wrapperLoginAccountInfo);
    }

    /**
     * Same copy from any IVBLoginBaseAccountInfo, ending in the matching onSetData overload, so a
     * subclass that overrides only one hook does not see copies made through the other overload.
     */
    public void setData(IVBLoginBaseAccountInfo wrapperLoginAccountInfo) {
        if (wrapperLoginAccountInfo == null) {
            return;
        }

        mOpenId = wrapperLoginAccountInfo.getOpenId();
        mAccessToken = wrapperLoginAccountInfo.getAccessToken();
        mRefreshToken = wrapperLoginAccountInfo.getRefreshToken();
        mNickName = wrapperLoginAccountInfo.getNickName();
        mHeadImgUrl = wrapperLoginAccountInfo.getHeadImageUrl();
        mVideoUserId = wrapperLoginAccountInfo.getVideoUserId();
        mVideoSessionKey = wrapperLoginAccountInfo.getVideoSessionKey();
        mVideoCreateTime = wrapperLoginAccountInfo.getVideoCreateTime();
        mVideoExpireTime = wrapperLoginAccountInfo.getVideoExpireTime();
        mAccessTokenExpireTime = wrapperLoginAccountInfo.getAccessTokenExpireTime();
        mLoginType = wrapperLoginAccountInfo.getLoginType();
        mOverdue = wrapperLoginAccountInfo.isOverdue();
        mAppId = wrapperLoginAccountInfo.getAppId();

        onSetData(wrapperLoginAccountInfo);
    }

    @Override
    public boolean isExpired() {
        // Both times must be positive; a zero or negative value, such as the 0 left by a missing
        // JSON key, counts as expired. Otherwise the session expires at create time plus expire
        // time, checked against System.currentTimeMillis. With create 1,000,000 and expire
        // 7,200,000 it is expired once the clock reaches 8,200,000. The access token expire time
        // plays no part here.
        if(mVideoCreateTime > 0 && mVideoExpireTime > 0) {
            return (mVideoCreateTime + mVideoExpireTime <= System.currentTimeMillis());
        }
        else {
            return true;
        }
    }

    /**
     * Builds a JSON string of all base fields plus whatever onToJSON adds; toJSON does not check
     * the hook's boolean return. Android's JSONObject drops a key whose value is null, so null
     * strings are simply absent, and fromJSON reads most of them back as null. Returns null if any
     * put throws.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_ACCOUNT_TYPE, getLoginType());
            jsonObject.put(KEY_OPEN_ID, getOpenId());
            jsonObject.put(KEY_ACCESS_TOKEN, getAccessToken());
            jsonObject.put(KEY_REFRESH_TOKEN, getRefreshToken());
            jsonObject.put(KEY_NICK_NAME, getNickName());
            jsonObject.put(KEY_IMAGE_URL, getHeadImageUrl());
            jsonObject.put(KEY_VIDEO_USER_ID, getVideoUserId());
            jsonObject.put(KEY_VIDEO_SESSION_KEY, getVideoSessionKey());
            jsonObject.put(KEY_VIDEO_CREATE_TIME, getVideoCreateTime());
            jsonObject.put(KEY_VIDEO_EXPIRE_TIME, getVideoExpireTime());
            jsonObject.put(KEY_ACCESS_TOKEN_EXPIRE_TIME, getAccessTokenExpireTime());
            jsonObject.put(KEY_OVERDUE, isOverdue());
            jsonObject.put(KEY_APP_ID, getAppId());
            onToJSON(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Returns false at once for a null or empty string. The JSONObject constructor throws before
     * any setter runs, so malformed text leaves the fields untouched and returns false. An
     * exception thrown later, including one from onFromJSON, leaves the fields already set in
     * place. On success the result is whatever onFromJSON returns, which is true by default.
     */
    public boolean fromJSON(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        boolean ret = false;

        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing keys fall back to the opt defaults: 0 for numbers, false for the overdue
            // flag and null for most strings. So account type 0 and an access token expiry of 0
            // replace any earlier values.
            setLoginType(json.optInt(KEY_ACCOUNT_TYPE));
            setOpenId(json.optString(KEY_OPEN_ID, null));
            setAccessToken(json.optString(KEY_ACCESS_TOKEN, null));
            setRefreshToken(json.optString(KEY_REFRESH_TOKEN, null));
            setNickName(json.optString(KEY_NICK_NAME, null));
            setHeadImgUrl(json.optString(KEY_IMAGE_URL, null));
            setVideoUserId(json.optLong(KEY_VIDEO_USER_ID));
            setVideoSessionKey(json.optString(KEY_VIDEO_SESSION_KEY, null));
            setVideoCreateTime(json.optLong(KEY_VIDEO_CREATE_TIME));
            setVideoExpireTime(json.optLong(KEY_VIDEO_EXPIRE_TIME));
            setAccessTokenExpireTime(json.optLong(KEY_ACCESS_TOKEN_EXPIRE_TIME));
            setOverdue(json.optBoolean(KEY_OVERDUE));
            // Unlike the other strings, this uses the one-argument optString, which gives an empty
            // string for a missing key. A null app id therefore comes back as an empty string,
            // which equals still treats as equal.
            setAppId(json.optString(KEY_APP_ID));

            ret = onFromJSON(json);

        } catch (Exception e) {
            WrapperLoginLog.e(TAG, " fromJson exception:" + e);
        }

        return ret;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; the boolean goes out
        // as 1 or 0.
        dest.writeString(mOpenId);
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeString(mNickName);
        dest.writeString(mHeadImgUrl);
        dest.writeLong(mVideoUserId);
        dest.writeString(mVideoSessionKey);
        dest.writeLong(mVideoCreateTime);
        dest.writeLong(mVideoExpireTime);
        dest.writeLong(mAccessTokenExpireTime);
        dest.writeInt(mLoginType);
        dest.writeInt(isOverdue() ? 1 : 0);
        dest.writeString(mAppId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public boolean isOverdue() {
        return mOverdue;
    }

    public void setOverdue(boolean overdue) {
        mOverdue = overdue;
    }

    @Override
    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    @Override
    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    @Override
    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    @Override
    public long getAccessTokenExpireTime() {
        return mAccessTokenExpireTime;
    }

    public void setAccessTokenExpireTime(long accessTokenExpireTime) {
        mAccessTokenExpireTime = accessTokenExpireTime;
    }

    @Override
    public boolean isLogin() {
        // Logged in only when open id, access token and video session key are non-empty and the
        // video user id is non-zero. Refresh token, nickname, expiry times and the overdue flag
        // are not consulted.
        return !TextUtils.isEmpty(mOpenId)
                && !TextUtils.isEmpty(mAccessToken)
                && mVideoUserId != 0
                && !TextUtils.isEmpty(mVideoSessionKey);
    }

    @Override
    public long getVideoUserId() {
        return mVideoUserId;
    }

    public void setVideoUserId(long videoUserId) {
        mVideoUserId = videoUserId;
    }

    @Override
    public String getVideoSessionKey() {
        return mVideoSessionKey;
    }

    public void setVideoSessionKey(String videoSessionKey) {
        mVideoSessionKey = videoSessionKey;
    }

    @Override
    public long getVideoExpireTime() {
        return mVideoExpireTime;
    }

    public void setVideoExpireTime(long videoExpireTime) {
        mVideoExpireTime = videoExpireTime;
    }

    @Override
    public long getVideoCreateTime() {
        return mVideoCreateTime;
    }

    public void setVideoCreateTime(long videoCreateTime) {
        mVideoCreateTime = videoCreateTime;
    }

    @Override
    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    @Override
    public String getHeadImageUrl() {
        return mHeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        mHeadImgUrl = headImgUrl;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String toString() {

        // Lists every base field, with null strings printed as the word null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Account ");
        stringBuilder.append("[nickName=");
        stringBuilder.append(mNickName);
        stringBuilder.append(",headUrl=");
        stringBuilder.append(mHeadImgUrl);
        stringBuilder.append(", UserId=");
        stringBuilder.append(mVideoUserId);
        stringBuilder.append(", SessionKey=");
        stringBuilder.append(mVideoSessionKey);
        stringBuilder.append(", CreateTime=");
        stringBuilder.append(mVideoCreateTime);
        stringBuilder.append(", ExpireTime=");
        stringBuilder.append(mVideoExpireTime);
        stringBuilder.append(",OpenId=");
        stringBuilder.append(mOpenId);
        stringBuilder.append(",AccessToken=");
        stringBuilder.append(mAccessToken);
        stringBuilder.append(", AccountType=");
        stringBuilder.append(mLoginType);
        stringBuilder.append(", refreshToken=");
        stringBuilder.append(mRefreshToken);
        stringBuilder.append(", AccessTokenExpireTime=");
        stringBuilder.append(mAccessTokenExpireTime);
        stringBuilder.append(", overdue=");
        stringBuilder.append(mOverdue);
        stringBuilder.append(", appid=");
        stringBuilder.append(mAppId);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public Object clone() {
        Object cloneObj;
        try {
            // Object.clone copies each field. Every field is a primitive or an immutable String,
            // so the clone shares no mutable state with the original. The class implements
            // Cloneable, so the null branch is not reached for it.
            cloneObj = super.clone();
        } catch (CloneNotSupportedException e) {
            // 异常暂走默认逻辑处理
            cloneObj = null;
        }
        return cloneObj;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Because of instanceof, a subclass instance can equal a base instance when the base
        // fields match; subclass fields are not compared here.
        if (!(obj instanceof WrapperLoginAccountInfo)) {
            return false;
        }

        WrapperLoginAccountInfo info = (WrapperLoginAccountInfo)obj;

        // Strings go through equalString, so null and an empty string count as equal for every
        // string field.
        return mLoginType == info.mLoginType
                && mVideoUserId == info.mVideoUserId
                && mVideoCreateTime == info.mVideoCreateTime
                && mVideoExpireTime == info.mVideoExpireTime
                && mAccessTokenExpireTime == info.mAccessTokenExpireTime
                && mOverdue == info.mOverdue
                && equalString(mOpenId, info.mOpenId)
                && equalString(mAccessToken, info.mAccessToken)
                && equalString(mRefreshToken, info.mRefreshToken)
                && equalString(mNickName, info.mNickName)
                && equalString(mHeadImgUrl, info.mHeadImgUrl)
                && equalString(mVideoSessionKey, info.mVideoSessionKey)
                && equalString(mAppId, info.mAppId);
    }


    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme in a fixed order.
        // stringHashCode(null) is 0, and an empty string's hashCode is also 0. So two accounts
        // that equals treats as equal because one has null and the other an empty string still
        // hash alike.
        int result = 0;
        result = result * 31 + Integer.valueOf(mLoginType).hashCode();
        result = result * 31 + stringHashCode(mOpenId);
        result = result * 31 + stringHashCode(mAccessToken);
        result = result * 31 + stringHashCode(mRefreshToken);
        result = result * 31 + stringHashCode(mNickName);
        result = result * 31 + stringHashCode(mHeadImgUrl);
        result = result * 31 + Long.valueOf(mVideoUserId).hashCode();
        result = result * 31 + stringHashCode(mVideoSessionKey);
        result = result * 31 + Long.valueOf(mVideoCreateTime).hashCode();
        result = result * 31 + Long.valueOf(mVideoExpireTime).hashCode();
        result = result * 31 + Long.valueOf(mAccessTokenExpireTime).hashCode();
        result = result * 31 + Boolean.valueOf(mOverdue).hashCode();
        result = result * 31 + stringHashCode(mAppId);
        return result;
    }

    /**
     * Subclass hook called last in setData; the base versions do nothing.
     */
    protected void onSetData(WrapperLoginAccountInfo wrapperLoginAccountInfo) {

    }

    protected void onSetData(IVBLoginBaseAccountInfo wrapperLoginAccountInfo) {

    }

    /**
     * Subclass hook to add keys before toJSON serializes; toJSON ignores its return value.
     */
    protected boolean onToJSON(JSONObject jsonObject) {
       return true;
    }

    /**
     * Subclass hook run after the base fields are set; its return value becomes fromJSON's result.
     */
    protected boolean onFromJSON(JSONObject jsonObject) {
        return true;
    }

    protected static boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True when both references are the same (including both null), when both are null or empty,
     * or when the contents match. So null equals the empty string.
     */
    protected static boolean equalString(String str1, String str2) {
        return (str1 == str2)
                || (isEmptyString(str1) && isEmptyString(str2))
                || (str1 != null && str1.equals(str2));
    }

    protected static int stringHashCode(String str) {
        return str != null ? str.hashCode() : 0;
    }

    /**
     * createFromParcel builds a base WrapperLoginAccountInfo through the Parcel constructor.
     */
    public static final Parcelable.Creator<WrapperLoginAccountInfo> CREATOR = new Parcelable.Creator<WrapperLoginAccountInfo>() {
        @Override
        public WrapperLoginAccountInfo createFromParcel(Parcel in) {
            return new WrapperLoginAccountInfo(in);
        }

        @Override
        public WrapperLoginAccountInfo[] newArray(int size) {
            return new WrapperLoginAccountInfo[size];
        }
    };
}
