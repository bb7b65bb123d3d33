/*
 * Account record for login type 1. It adds a single WeChat code to the base account data, and it
 * copies, stores, parcels and compares that code the same way the QQ record handles its fields.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.loginservice.IVBLoginWXAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WrapperLoginWXAccountInfo extends WrapperLoginAccountInfo implements IVBLoginWXAccountInfo {

    /**
     * A missing key reads back as an empty string, and a null code is not stored, since org.json's
     * put drops a null value.
     */
    private static final String KEY_WX_CODE = "wxCode";
    private String mWXCode = null;

    // login type 1: WeChat
    public WrapperLoginWXAccountInfo() {
        super();
        setLoginType(1);
    }

    /**
     * The type is set to 1 after the base fields are read from the Parcel, so it ends as 1
     * whatever the parcel held.
     */
    protected WrapperLoginWXAccountInfo(Parcel in) {
        super(in);
        mWXCode = in.readString();
        setLoginType(1);
    }

    /**
     * On null data the constructor returns before setLoginType(1). Otherwise the type is set last,
     * so it ends as 1.
     */
    public WrapperLoginWXAccountInfo(IVBLoginBaseAccountInfo data) {
        super();
        if (data == null) {
            return;
        }
        setData(data);
        setLoginType(1);
    }

    public WrapperLoginWXAccountInfo(WrapperLoginAccountInfo data) {
        super();
        if (data == null) {
            return;
        }
        setData(data);
        setLoginType(1);
    }

    /**
     * The code is copied only from another WeChat record. Any other source leaves it unchanged.
     */
    @Override
    protected void onSetData(WrapperLoginAccountInfo data) {
        if (data instanceof WrapperLoginWXAccountInfo) {
            WrapperLoginWXAccountInfo wxData = (WrapperLoginWXAccountInfo)data;
            setWXCode(wxData.getWXCode());
        }
    }

    /**
     * Matches any IVBLoginWXAccountInfo, so objects from the base login service can be converted.
     */
    @Override
    protected void onSetData(IVBLoginBaseAccountInfo data) {
        if (data instanceof IVBLoginWXAccountInfo) {
            IVBLoginWXAccountInfo wxData = (IVBLoginWXAccountInfo)data;
            setWXCode(wxData.getWXCode());
        }
    }

    @Override
    public String getWXCode() {
        return mWXCode;
    }

    public void setWXCode(String wxCode) {
        mWXCode = wxCode;
    }

    /**
     * Any non-null object returns true, so createAccountFromJson keeps the record even when the
     * key is absent.
     */
    @Override
    public boolean onFromJSON(JSONObject json) {
        if (json == null) return false;

        setWXCode(json.optString(KEY_WX_CODE));

        return true;
    }

    /**
     * A JSONException is logged and gives false, and a null object also gives false.
     */
    @Override
    public boolean onToJSON(JSONObject json) {
        if (json == null) return false;

        try {
            json.put(KEY_WX_CODE, getWXCode());
            return true;
        } catch (JSONException e) {
            WrapperLoginLog.e("VBWrapperLoginAccountInfo", "onToJSON exception:" + e);
        }
        return false;
    }

    /**
     * The code is written after the base fields, matching the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mWXCode);
    }

    public static final Parcelable.Creator<WrapperLoginWXAccountInfo> CREATOR = new Parcelable.Creator<WrapperLoginWXAccountInfo>() {

        @Override
        public WrapperLoginWXAccountInfo createFromParcel(Parcel source) {
            return new WrapperLoginWXAccountInfo(source);
        }

        @Override
        public WrapperLoginWXAccountInfo[] newArray(int size) {
            return new WrapperLoginWXAccountInfo[size];
        }
    };

    // the code is masked, this text ends up in logs
    @Override
    public String toString(){
        return super.toString() + "[wxCode=" + (mWXCode != null ? "***" : null) + "]";
    }


    /**
     * Equal only to another WeChat record with equal base data and an equal code.
     */
    @Override
    public boolean equals(Object o){
        if(o == this)
            return true;
        if(!(o instanceof WrapperLoginWXAccountInfo)){
            return false;
        }

        WrapperLoginWXAccountInfo other = (WrapperLoginWXAccountInfo) o;

        return (super.equals(o)
                && equalString(mWXCode, other.getWXCode()));
    }

    /**
     * Hashes the same fields equals compares, so equal records hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + stringHashCode(getWXCode());
        return result;
    }
}
