/*
 * Holds which login type is the main account (-1 for none) and an ordered list of bound login
 * types. updatePattern keeps a type from being both main and bound at once. The state crosses
 * processes as a Parcel (main type, list size, then each type) and is persisted as JSON under the
 * keys "main" and "bind". toJSON doubles as toString and as the change check inside updatePattern.
 * clone and getBindLoginTypes hand out new lists, so callers cannot change the held list through
 * them.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号形态：主账号的登录类型（-1 表示没有）与绑定账号的登录类型
 */
class WrapperAccountPattern implements Parcelable, Cloneable {
    private static final String KEY_MAIN = "main";
    private static final String KEY_BIND = "bind";
    /**
     * The accountType values that updatePattern accepts; any other value changes nothing.
     */
    static final int ACCOUNT_NONE = 0;
    static final int ACCOUNT_MAIN = 1;
    static final int ACCOUNT_BIND = 2;

    private int mMainLoginType = -1;
    private ArrayList<Integer> mBindLoginTypes = new ArrayList<>();

    WrapperAccountPattern() {
    }

    /**
     * Must read in the same order that writeToParcel writes: the main type, the list size, then
     * that many types.
     */
    protected WrapperAccountPattern(Parcel in) {
        mMainLoginType = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            mBindLoginTypes.add(in.readInt());
        }
    }

    public static final Creator<WrapperAccountPattern> CREATOR = new Creator<WrapperAccountPattern>() {
        @Override
        public WrapperAccountPattern createFromParcel(Parcel in) {
            return new WrapperAccountPattern(in);
        }

        @Override
        public WrapperAccountPattern[] newArray(int size) {
            return new WrapperAccountPattern[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMainLoginType);
        dest.writeInt(mBindLoginTypes.size());
        for (Integer type : mBindLoginTypes) {
            dest.writeInt(type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    int getMainLoginType() {
        return mMainLoginType;
    }

    /**
     * -1 never counts as a main type, so isMainLoginType(-1) is false even when no main account is
     * set.
     */
    boolean isMainLoginType(int loginType) {
        return loginType != -1 && loginType == mMainLoginType;
    }

    List<Integer> getBindLoginTypes() {
        return new ArrayList<>(mBindLoginTypes);
    }

    boolean containBindLoginType(int loginType) {
        return mBindLoginTypes.contains(loginType);
    }

    /**
     * accountType 1 makes the type the main account, 2 a bound one, 0 removes it. Returns whether the
     * pattern changed.
     */
    boolean updatePattern(int loginType, int accountType) {
        // A JSON snapshot taken before the change is compared with one taken after, so a request
        // that leaves the state as it was returns false. Example: with main 3 and bind [5],
        // updatePattern(5, 1) sets main to 5 and removes 5 from bind, returning true; repeating
        // the call returns false.
        String before = toJSON();
        if (accountType == ACCOUNT_MAIN) {
            mMainLoginType = loginType;
            // remove(Integer) removes the element by value; passing a plain int would remove by
            // index instead.
            mBindLoginTypes.remove(Integer.valueOf(loginType));
        } else if (accountType == ACCOUNT_BIND) {
            // A type that moves from main to bound leaves no main account: with main 3,
            // updatePattern(3, 2) gives main -1 and adds 3 to bind.
            if (mMainLoginType == loginType) {
                mMainLoginType = -1;
            }
            // Keeps the list free of duplicates, so binding the same type again returns false.
            if (!mBindLoginTypes.contains(loginType)) {
                mBindLoginTypes.add(loginType);
            }
        } else if (accountType == ACCOUNT_NONE) {
            if (mMainLoginType == loginType) {
                mMainLoginType = -1;
            }
            mBindLoginTypes.remove(Integer.valueOf(loginType));
        } else {
            // An unknown accountType returns without touching the state.
            return false;
        }
        return !TextUtils.equals(before, toJSON());
    }

    /**
     * A JSONException is only logged, so the returned text may lack any key put after the failure.
     */
    String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MAIN, mMainLoginType);
            JSONArray bind = new JSONArray();
            for (Integer type : mBindLoginTypes) {
                bind.put(type.intValue());
            }
            json.put(KEY_BIND, bind);
        } catch (JSONException e) {
            WrapperLoginLog.e("WrapperAccountPattern", "toJSON: " + e);
        }
        return json.toString();
    }

    /**
     * Null or empty content returns false and leaves the fields as they were, as does text that
     * fails to parse. A bad element inside the bind array fails only after the main type and the
     * earlier elements have been replaced.
     */
    boolean fromJSON(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(content);
            // A missing "main" key gives -1 (no main account); a missing "bind" key leaves the
            // list empty.
            mMainLoginType = json.optInt(KEY_MAIN, -1);
            mBindLoginTypes.clear();
            JSONArray bind = json.optJSONArray(KEY_BIND);
            if (bind != null) {
                for (int i = 0; i < bind.length(); i++) {
                    mBindLoginTypes.add(bind.getInt(i));
                }
            }
            return true;
        } catch (JSONException e) {
            WrapperLoginLog.e("WrapperAccountPattern", "fromJSON: " + e);
            return false;
        }
    }

    /**
     * Two nulls count as the same and a single null does not. The list comparison is ordered, so
     * bind [1, 2] and [2, 1] differ.
     */
    static boolean isSameData(WrapperAccountPattern a, WrapperAccountPattern b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.mMainLoginType == b.mMainLoginType && a.mBindLoginTypes.equals(b.mBindLoginTypes);
    }

    @Override
    public Object clone() {
        WrapperAccountPattern copy = new WrapperAccountPattern();
        copy.mMainLoginType = mMainLoginType;
        // A new list lets the copy and the original change independently; the Integer elements are
        // immutable and can be shared.
        copy.mBindLoginTypes = new ArrayList<>(mBindLoginTypes);
        return copy;
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
