/*
 * Packs login-service messages into and out of Android Bundles: each value type has a fixed string
 * key, a static put method that writes it and a get method that reads it back with a
 * caller-supplied default. Larger objects travel as bytes: account info and account patterns are
 * written to a Parcel and marshalled, and a QR bitmap is compressed to PNG. An account list is a
 * list of per-account Bundles built with the same helpers, so readers decode each element with the
 * single-value getters. The makeBundle overloads start a message with the usual type, account and
 * invoke-id fields.
 */
package com.tencent.qqlive.modules.vb.wrapperloginservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CommandHelper {
    private static final String TAG = "CommandHelper";
    /**
     * Writer and reader must use the same key string; renaming one makes the other side fall back
     * to its default or null.
     */
    private static final String KEY_PARCELABLE_INTENT = "intent";
    private static final String KEY_INT_ERROR_CODE = "error_code";
    private static final String KEY_STRING_ERROR_MESSAGE = "error_message";
    private static final String KEY_LONG_INVOKE_ID = "invoke_id";
    private static final String KEY_BUNDLE_EX_DATA = "ex_data";
    private static final String KEY_INT_LOGIN_MODE = "login_mode";
    private static final String KEY_INT_LOGIN_TYPE = "login_type";
    private static final String KEY_INT_ACCOUNT_TYPE = "account_type";
    private static final String KEY_INT_REFRESH_PRIORITY = "renew_type";

    /**
     * Every getter in this class returns def (or null) both when the bundle is null and when the
     * key is absent, so callers cannot tell the two cases apart.
     */
    public static int getLoginType(Bundle bundle, int def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getInt(KEY_INT_LOGIN_TYPE, def);
    }

    /**
     * Every putter does nothing when the bundle is null, so a lost write shows up only as the
     * default on the reading side.
     */
    public static void putLoginType(Bundle bundle, int loginType) {
        if (null == bundle) {
            return;
        }
        bundle.putInt(KEY_INT_LOGIN_TYPE, loginType);
    }

    public static int getRefreshPriority(Bundle bundle, int def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getInt(KEY_INT_REFRESH_PRIORITY, def);
    }

    public static void putRefreshPriority(Bundle bundle, int refreshPriority) {
        if (null == bundle) {
            return;
        }
        bundle.putInt(KEY_INT_REFRESH_PRIORITY, refreshPriority);
    }

    public static Intent getIntent(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        // Returns null when the key is absent or holds a non-Intent value, since
        // Bundle.getParcelable returns null in both cases.
        return (Intent)bundle.getParcelable(KEY_PARCELABLE_INTENT);
    }

    public static void putIntent(Bundle bundle, Intent intent) {
        // A null intent is skipped rather than stored, so the key stays absent and getIntent
        // returns null either way.
        if (null == bundle || null == intent) {
            return;
        }
        bundle.putParcelable(KEY_PARCELABLE_INTENT, intent);
    }

    public static int getErrorCode(Bundle bundle, int def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getInt(KEY_INT_ERROR_CODE, def);
    }

    public static void putErrorCode(Bundle bundle, int errorCode) {
        if (null == bundle) {
            return;
        }
        bundle.putInt(KEY_INT_ERROR_CODE, errorCode);
    }

    public static String getErrorMessage(Bundle bundle, String def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getString(KEY_STRING_ERROR_MESSAGE, def);
    }

    public static void putErrorMessage(Bundle bundle, String errorMsg) {
        if (null == bundle) {
            return;
        }
        bundle.putString(KEY_STRING_ERROR_MESSAGE, errorMsg);
    }

    public static long getInvokeId(Bundle bundle, long def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getLong(KEY_LONG_INVOKE_ID, def);
    }

    public static void putInvokeId(Bundle bundle, long invokeId) {
        if (null == bundle) {
            return;
        }
        bundle.putLong(KEY_LONG_INVOKE_ID, invokeId);
    }

    public static Bundle getExtraData(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        return bundle.getBundle(KEY_BUNDLE_EX_DATA);
    }

    public static void putExtraData(Bundle bundle, Bundle exData) {
        // As with putIntent, a null exData leaves the key unset instead of storing null.
        if (null == bundle || null == exData) {
            return;
        }
        bundle.putBundle(KEY_BUNDLE_EX_DATA, exData);
    }

    public static int getLoginMode(Bundle bundle, int def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getInt(KEY_INT_LOGIN_MODE, def);
    }

    public static void putLoginMode(Bundle bundle, int loginMode) {
        if (null == bundle) {
            return;
        }
        bundle.putInt(KEY_INT_LOGIN_MODE, loginMode);
    }

    private static final String KEY_BOOLEAN_REQUEST_MANUAL = "request_way";

    public static boolean isManual(Bundle bundle, boolean def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getBoolean(KEY_BOOLEAN_REQUEST_MANUAL, def);
    }

    public static void putManual(Bundle bundle, boolean isManual) {
        if (null == bundle) {
            return;
        }
        bundle.putBoolean(KEY_BOOLEAN_REQUEST_MANUAL, isManual);
    }

    public static int getAccountType(Bundle bundle, int def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getInt(KEY_INT_ACCOUNT_TYPE, def);
    }

    public static void putAccountType(Bundle bundle, int accountType) {
        if (null == bundle) {
            return;
        }

        bundle.putInt(KEY_INT_ACCOUNT_TYPE, accountType);
    }

    private static final String KEY_ARRAY_QR_CODE_BYTES = "qr_code_bytes";

    public static byte[] getQrCodeBytes(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        return bundle.getByteArray(KEY_ARRAY_QR_CODE_BYTES);
    }

    /**
     * Writes nothing if the bitmap is null or cannot be compressed, so getQrCodeBytes then returns
     * null.
     */
    public static void putQrCodeByte(Bundle bundle, Bitmap bp) {
        if (null == bundle || null == bp) {
            return;
        }

        byte[] bytes = bitmap2Bytes(bp);
        if (null == bytes) {
            return;
        }

        bundle.putByteArray(KEY_ARRAY_QR_CODE_BYTES, bytes);
    }

    private static final String KEY_LONG_QR_CODE_EXPIRE_TIME = "qr_code_expire_time";
    public static long getQrCodeExpireTime(Bundle bundle, long def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getLong(KEY_LONG_QR_CODE_EXPIRE_TIME, def);
    }

    public static void putQrCodeExpireTime(Bundle bundle, long expireTime) {
        if (null == bundle) {
            return;
        }
        bundle.putLong(KEY_LONG_QR_CODE_EXPIRE_TIME, expireTime);
    }

    private static final String KEY_BYTE_ARRAY_ACCOUNT = "account";

    /**
     * Returns a Parcel positioned at its start for the caller to decode with the account type's
     * own creator; the caller owns the Parcel and is the one to recycle it.
     */
    public static Parcel getAccountParcel(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        byte[] bytes = bundle.getByteArray(KEY_BYTE_ARRAY_ACCOUNT);
        if (null == bytes) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so without this rewind the first
        // read would find nothing.
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * The account is stored as marshalled bytes, so the Bundle holds only a byte array and
     * decoding is left to whoever calls getAccountParcel.
     */
    public static void putUserAccount(Bundle bundle, IVBLoginBaseAccountInfo info) {
        if (null == bundle || null == info) {
            return;
        }
        bundle.putByteArray(KEY_BYTE_ARRAY_ACCOUNT, parcelable2Bytes(info));
    }

    private static final String KEY_LIST_ACCOUNTS = "acccount_list";

    /**
     * Each element is a Bundle written by putAccountList; read it with getLoginType,
     * getAccountType and getAccountParcel.
     */
    public static List<Bundle> getAccountList(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        return bundle.getParcelableArrayList(KEY_LIST_ACCOUNTS);
    }

    public static void putAccountList(Bundle bundle, List<WrapperAccount> infoList) {
        // A null or empty list writes no key at all, so getAccountList returns null, not an empty
        // list, in both cases.
        if (null == bundle || null == infoList || infoList.isEmpty()) {
            return;
        }
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (WrapperAccount account : infoList) {
            Bundle accountBundle = CommandHelper.makeBundle();
            CommandHelper.putLoginType(accountBundle, account.getLoginType());
            CommandHelper.putAccountType(accountBundle, account.getAccountType());
            // An account whose getUserAccount returns null still gets a list entry, but with no
            // account bytes.
            CommandHelper.putUserAccount(accountBundle, account.getUserAccount());

            bundles.add(accountBundle);
        }
        bundle.putParcelableArrayList(KEY_LIST_ACCOUNTS, bundles);
    }

    private static final String KEY_BYTE_ARRAY_ACCOUNT_PATTERN = "wrapper_account_pattern";

    /**
     * Unlike getAccountParcel this decodes the object itself and recycles the Parcel before
     * returning.
     */
    public static WrapperAccountPattern getAccountPattern(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        byte[] bytes = bundle.getByteArray(KEY_BYTE_ARRAY_ACCOUNT_PATTERN);
        if (null == bytes) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        WrapperAccountPattern pattern = WrapperAccountPattern.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return pattern;
    }

    public static void putAccountPattern(Bundle bundle, WrapperAccountPattern pattern) {
        if (null == bundle || null == pattern) {
            return;
        }
        bundle.putByteArray(KEY_BYTE_ARRAY_ACCOUNT_PATTERN, parcelable2Bytes(pattern));
    }

    private static final String KEY_LONG_TIME_STAMP = "time_stamp";

    public static long getTimeStamp(Bundle bundle, long def) {
        if (null == bundle) {
            return def;
        }
        return bundle.getLong(KEY_LONG_TIME_STAMP, def);
    }

    public static void putTimeStamp(Bundle bundle, long timeStamp) {
        if (null == bundle) {
            return;
        }
        bundle.putLong(KEY_LONG_TIME_STAMP, timeStamp);
    }

    /**
     * A null errorMsg is stored as a null string, while a null accountInfo leaves the account key
     * out entirely.
     */
    public static Bundle makeBundle(int loginType, int accountType, long invokeId, int errCode, String errorMsg, IVBLoginBaseAccountInfo accountInfo) {
        Bundle bundle = makeBundle();
        putErrorCode(bundle, errCode);
        putInvokeId(bundle, invokeId);
        putLoginType(bundle, loginType);
        putAccountType(bundle, accountType);
        putErrorMessage(bundle, errorMsg);
        putUserAccount(bundle, accountInfo);
        return bundle;
    }

    public static Bundle makeBundle(int loginType, int accountType, long invokeId) {
        Bundle bundle = makeBundle();
        putInvokeId(bundle, invokeId);
        putLoginType(bundle, loginType);
        putAccountType(bundle, accountType);
        return bundle;
    }

    public static Bundle makeBundle(int loginType) {
        Bundle bundle = new Bundle();
        putLoginType(bundle, loginType);
        return bundle;
    }

    public static Bundle makeBundle() {
        return new Bundle();
    }

    public static byte[] bitmap2Bytes(Bitmap bp) {
        if (null == bp) {
            return null;
        }

        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            WrapperLoginLog.e(TAG, "bitmap2Bytes exception:" + e);
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    WrapperLoginLog.e(TAG, "bitmap2Bytes close exception:" + e);
                }
            }
        }
        return bytes;
    }

    public static byte[] parcelable2Bytes(Parcelable parcelable) {
        if (null == parcelable) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // Flags 0 means a plain write, not a return-value write; the bytes are read back through
        // unmarshall in getAccountParcel and getAccountPattern.
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    // account type 1 is the main account, 2 any other
    public static int convertAccountType(boolean isMainAccount) {
        return isMainAccount ? WrapperAccountPattern.ACCOUNT_MAIN : WrapperAccountPattern.ACCOUNT_BIND;
    }

    /**
     * Any value other than ACCOUNT_MAIN, including unknown ones, counts as not the main account.
     */
    public static boolean isMainAccount(int accountType) {
        return accountType == WrapperAccountPattern.ACCOUNT_MAIN;
    }
}
