/*
 * Stores the main and bound accounts' header fields as one JSON string under a fixed storage key
 * and reads it back. PBHeaderInfo.of takes the fields from accounts, and toJSON and fromJSON
 * convert to and from the stored form. isSameData reports whether writing the given accounts would
 * store the same string as the stored record.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录 pb 请求头要带的登录信息（主账号与绑定账号的类型、openId、token）
 */
public class PBHeaderRecorder {
    private static final String KEY_PB_HEADER_INFO = "vb_wrapperloginservice_pb_header";

    static class PBHeaderInfo {
        /**
         * -1 marks a missing account's type, both here and when fromJSON finds no key.
         */
        int mainType = -1;
        String mainOpenId;
        String mainAccessToken;
        long mainVideoUserId;
        int bindType = -1;
        String bindOpenId;
        String bindAccessToken;

        /**
         * A null account leaves its group at the defaults, so of(null, null) gives types -1, null
         * ids and tokens, and user id 0.
         */
        static PBHeaderInfo of(IVBLoginBaseAccountInfo account, IVBLoginBaseAccountInfo bindAccount) {
            PBHeaderInfo info = new PBHeaderInfo();
            if (account != null) {
                info.mainType = account.getLoginType();
                info.mainOpenId = account.getOpenId();
                info.mainAccessToken = account.getAccessToken();
                info.mainVideoUserId = account.getVideoUserId();
            }
            if (bindAccount != null) {
                info.bindType = bindAccount.getLoginType();
                info.bindOpenId = bindAccount.getOpenId();
                info.bindAccessToken = bindAccount.getAccessToken();
            }
            return info;
        }

        /**
         * org.json drops a key whose value is null, so null ids and tokens are left out. of(null,
         * null) therefore yields {"mainType":-1,"mainVideoUserId":0,"bindType":-1}, with keys in
         * the order they were put.
         */
        String toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("mainType", mainType);
                json.put("mainOpenId", mainOpenId);
                json.put("mainAccessToken", mainAccessToken);
                json.put("mainVideoUserId", mainVideoUserId);
                json.put("bindType", bindType);
                json.put("bindOpenId", bindOpenId);
                json.put("bindAccessToken", bindAccessToken);
            } catch (JSONException e) {
                // Whatever was put before the failure is still returned.
                WrapperLoginLog.e("PBHeaderRecorder", "toJSON: " + e);
            }
            return json.toString();
        }

        /**
         * Returns null for empty or malformed content, so readPbHeaderInfo gives null both before
         * any write and for a bad record.
         */
        static PBHeaderInfo fromJSON(String content) {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(content);
                PBHeaderInfo info = new PBHeaderInfo();
                info.mainType = json.optInt("mainType", -1);
                info.mainOpenId = json.optString("mainOpenId", null);
                info.mainAccessToken = json.optString("mainAccessToken", null);
                // A missing user id reads as 0 and missing strings as null, matching what of gives
                // for a null account, so a record survives the round trip.
                info.mainVideoUserId = json.optLong("mainVideoUserId");
                info.bindType = json.optInt("bindType", -1);
                info.bindOpenId = json.optString("bindOpenId", null);
                info.bindAccessToken = json.optString("bindAccessToken", null);
                return info;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return toJSON();
        }
    }

    static String getPbHeaderInfoKey() {
        return KEY_PB_HEADER_INFO;
    }

    static PBHeaderInfo readPbHeaderInfo() {
        return PBHeaderInfo.fromJSON(readPbHeaderJSON());
    }

    /** The recorded header as stored (JSON), which the pb sender carries in each request; null before any. */
    public static String readPbHeaderJSON() {
        return WrapperLoginStorage.getString(KEY_PB_HEADER_INFO, null);
    }

    static boolean isSameData(IVBLoginBaseAccountInfo account, IVBLoginBaseAccountInfo bindAccount, PBHeaderInfo stored) {
        // With nothing stored, only two null accounts count as the same.
        if (stored == null) {
            return account == null && bindAccount == null;
        }
        // Both sides go through toJSON, so the stored record is compared with the same key order
        // and dropped nulls as the new one, not as raw stored text.
        return TextUtils.equals(PBHeaderInfo.of(account, bindAccount).toJSON(), stored.toJSON());
    }

    static boolean writePBHeaderInfo(IVBLoginBaseAccountInfo account, IVBLoginBaseAccountInfo bindAccount) {
        // Overwrites the whole record and returns the storage call's result.
        return WrapperLoginStorage.putString(KEY_PB_HEADER_INFO, PBHeaderInfo.of(account, bindAccount).toJSON());
    }
}
