/*
 * Holds one push message as public fields and converts it two ways: to and from an Android Parcel
 * for passing between components, and to and from a JSON string. Each pair must agree on its field
 * set: the Parcel pair on the order of reads and writes, the JSON pair on the key names.
 */
package com.tencent.qqlive.module.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgItem implements Parcelable {

    /**
     * Values for cmd; PushReport sends CMD_SELF (1) or CMD_OTHER (2) as the launch-from flag,
     * depending on whether another app triggered the launch.
     */
    public static final int CMD_SELF = 1;
    public static final int CMD_OTHER = 2;

    public PushMsgItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side, or
     * adding a field to only one side, shifts every later read onto the wrong value.
     */
    protected PushMsgItem(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        description = in.readString();
        imgUrl = in.readString();
        schemeUrl = in.readString();
        transId = in.readLong();
        msgId = in.readLong();
        uiType = in.readInt();
        reportKey = in.readString();
        reportParams = in.readString();
        cmd = in.readInt();
    }

    /**
     * Lets Android rebuild items from a Parcel through the protected constructor.
     */
    public static final Creator<PushMsgItem> CREATOR = new Creator<PushMsgItem>() {
        @Override
        public PushMsgItem createFromParcel(Parcel in) {
            return new PushMsgItem(in);
        }

        @Override
        public PushMsgItem[] newArray(int size) {
            return new PushMsgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imgUrl);
        dest.writeString(schemeUrl);
        dest.writeLong(transId);
        dest.writeLong(msgId);
        dest.writeInt(uiType);
        dest.writeString(reportKey);
        dest.writeString(reportParams);
        dest.writeInt(cmd);
    }

    public String packageName;
    public String title;
    public String description;
    public String imgUrl;
    public String schemeUrl;
    public long transId;
    public long msgId;
    public int uiType;
    public int cmd = 0;
    public long createTime = 0;
    public String reportKey;
    public String reportParams;

    /**
     * Builds the JSON text with the same keys fromJSON reads. JSONObject.put drops a null string
     * field instead of storing it, and if a put throws, the keys added so far are still returned.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", packageName);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("schemeUrl", schemeUrl);
            jsonObject.put("transId", transId);
            jsonObject.put("msgId", msgId);
            jsonObject.put("uiType", uiType);
            jsonObject.put("reportKey", reportKey);
            jsonObject.put("reportParams", reportParams);
            jsonObject.put("cmd", cmd);
            jsonObject.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for null or empty text and for text that is not a JSON object. Missing keys do
     * not fail: optString gives an empty string and optLong/optInt give 0. For example,
     * {"msgId":5} yields msgId 5, uiType 0 and title "", and a null field dropped by toJSON comes
     * back as "".
     */
    public static PushMsgItem fromJSON(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            PushMsgItem pushMsgItem;
            pushMsgItem = new PushMsgItem();
            pushMsgItem.packageName = jsonObject.optString("packageName");
            pushMsgItem.title = jsonObject.optString("title");
            pushMsgItem.description = jsonObject.optString("description");
            pushMsgItem.imgUrl = jsonObject.optString("imgUrl");
            pushMsgItem.schemeUrl = jsonObject.optString("schemeUrl");
            pushMsgItem.transId = jsonObject.optLong("transId");
            pushMsgItem.msgId = jsonObject.optLong("msgId");
            pushMsgItem.uiType = jsonObject.optInt("uiType");
            pushMsgItem.reportKey = jsonObject.optString("reportKey");
            pushMsgItem.reportParams = jsonObject.optString("reportParams");
            pushMsgItem.cmd = jsonObject.optInt("cmd");
            pushMsgItem.createTime = jsonObject.optLong("createTime");
            return pushMsgItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
