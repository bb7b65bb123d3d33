/*
 * Tracks the SIM's mobile generation and signal level by parsing the SignalStrength text the
 * platform passes to each callback. On every callback the network type goes into a static
 * AtomicInteger shared by all instances, and the level goes into the AtomicInteger the creator
 * passes in. The level step reads that network type, so the two must run in that order. On Android
 * Q and later, a 5G primary cell has its level taken as the larger of the platform level and any
 * "level" digits found after the CellSignalStrengthNr section. All levels are clamped to the range
 * -1 to 4.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.os.Build;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

class SimSignalStrengthListener extends PhoneStateListener {

    private static final String TAG = VBNetLog.SERVICE_NAME + "SimSignalStrengthListener";
    /**
     * Static, so the most recent callback from any listener instance decides the value that
     * getNetTypeFromSignalStrength() returns.
     */
    private static final AtomicInteger sNetTypeFromSignalStrength = new AtomicInteger(VBNetTypeHelper.NET_MOBILE_UNKNOWN);
    private static final String SIGNAL_STRENGTH_ATTR_PRIMARY = "primary=";
    /**
     * Owned by whoever builds the listener; each callback overwrites it with a level from -1 to 4.
     */
    private final AtomicInteger mSimSignalLevel;
    private static final String SIGNAL_STRENGTH_ATTR_LEVEL_EQUAL = "level=";
    private static final String SIGNAL_STRENGTH_ATTR_LEVEL_WHITE_SPACE_EQUAL = "level = ";
    //通过反射获取的 SignalStrength.getLevel
    private Method mGetLevelMethod;

    SimSignalStrengthListener(AtomicInteger simSignalLevel) {
        mSimSignalLevel = simSignalLevel;
        // Looked up once here and used only below Android M, where getLevel is called through
        // reflection.
        mGetLevelMethod = ReflectUtils.findMethod(SignalStrength.class, "getLevel");
    }

    public static AtomicInteger getNetTypeFromSignalStrength() {
        return sNetTypeFromSignalStrength;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Must run before the level update, because getSignalStrengthLevel reads this value to
        // decide whether to use the 5G parsing path.
        sNetTypeFromSignalStrength.set(getNetTypeFromSignalStrength(signalStrength));
        mSimSignalLevel.set(getSignalStrengthLevel(signalStrength));
        VBNetLog.i(TAG, "onSignalStrengthsChanged :" + signalStrength + " mSimSignalLevel:" + mSimSignalLevel);
    }

    public void setSubId(int subId) {
        // Writes the subscription id, boxed, into a field named mSubId on this listener through
        // ReflectUtils.
        ReflectUtils.setFieldValue(this, "mSubId", new Integer(subId));
    }

    /**
     * Works on the lowercased toString() text from "primary=" onward, and checks for NR before
     * LTE. For example, "...primary=CellSignalStrengthNr..." gives NET_5G, and
     * "...primary=CellSignalStrengthLte..." gives NET_4G. A null input, empty text, text with no
     * "primary=", or any other cell class gives NET_MOBILE_UNKNOWN.
     */
    private int getNetTypeFromSignalStrength(SignalStrength signalStrength) {
        if (signalStrength == null) {
            return VBNetTypeHelper.NET_MOBILE_UNKNOWN;
        }
        String signalStrengthStr = signalStrength.toString().toLowerCase();
        if (TextUtils.isEmpty(signalStrengthStr)) {
            VBNetLog.w(TAG, "getNetTypeFromSignalStrength signalStrength empty");
            return VBNetTypeHelper.NET_MOBILE_UNKNOWN;
        }
        int primaryStartIndex = signalStrengthStr.indexOf(SIGNAL_STRENGTH_ATTR_PRIMARY.toLowerCase());
        if (primaryStartIndex < 0) {
            VBNetLog.w(TAG, "getNetTypeFromSignalStrength signalStrength not contains primary");
            return VBNetTypeHelper.NET_MOBILE_UNKNOWN;
        }
        String primaryStr = signalStrengthStr.substring(primaryStartIndex).toLowerCase();
        VBNetLog.w(TAG, "getNetTypeFromSignalStrength primary:" + primaryStr);
        if (primaryStr.contains(CellSignalStrengthNr.class.getSimpleName().toLowerCase())) {
            return VBNetTypeHelper.NET_5G;
        } else if (primaryStr.contains(CellSignalStrengthLte.class.getSimpleName().toLowerCase())) {
            return VBNetTypeHelper.NET_4G;
        }
        return VBNetTypeHelper.NET_MOBILE_UNKNOWN;
    }

    /**
     * Returns -1 for a null input, for a failed reflective call, or when no level can be read.
     */
    private int getSignalStrengthLevel(SignalStrength signalStrength) {
        if (signalStrength == null) {
            VBNetLog.w(TAG, "onSignalStrengthsChanged signalStrength empty");
            return -1;
        }
        int currentSdk = Build.VERSION.SDK_INT;

        // Example: a platform level of 2, with " level = 4" after the NR section (ROM level 3) and
        // no "level=" match (-1), gives max(2, max(3, -1)) = 3.
        if (currentSdk >= Build.VERSION_CODES.Q && VBNetTypeHelper.NET_5G == sNetTypeFromSignalStrength.get()) {
            int romLevel = getRom5GSignalStrengthExtraLevel(signalStrength.toString(), SIGNAL_STRENGTH_ATTR_LEVEL_WHITE_SPACE_EQUAL);
            int romExtraLevel = getRom5GSignalStrengthExtraLevel(signalStrength.toString(), SIGNAL_STRENGTH_ATTR_LEVEL_EQUAL);
            int aospLevel = signalStrength.getLevel();
            VBNetLog.i(TAG, "getSignalStrengthLevel max level:" + romLevel +
                    " aospLevel:" + aospLevel + " rom2Level:" + romExtraLevel);
            return Math.max(adjustSignalStrengthLevel(aospLevel), adjustSignalStrengthLevel(Math.max(romLevel, romExtraLevel)));
        } else {
            try {
                if (currentSdk >= Build.VERSION_CODES.M) {
                    int level = signalStrength.getLevel();
                    VBNetLog.i(TAG, "onSignalStrengthsChanged level:" + level);
                    return adjustSignalStrengthLevel(level);
                } else {
                    // A null method here means the reflective lookup in the constructor found
                    // nothing, so the level cannot be read.
                    if (mGetLevelMethod == null) {
                        VBNetLog.i(TAG, "onSignalStrengthsChanged mGetLevel method empty");
                        return -1;
                    }
                    int level = (int) (mGetLevelMethod.invoke(signalStrength));
                    VBNetLog.i(TAG, "onSignalStrengthsChanged invoke getLevel:" + level);
                    return adjustSignalStrengthLevel(level);
                }
            } catch (Throwable e) {
                VBNetLog.e(TAG, "SimSignalStrengthListener invoke getLevel fail ", e);
            }
        }
        return -1;
    }

    /**
     * Clamps any level to the range -1 to 4: for example 7 becomes 4, -5 becomes -1, and 3 stays
     * 3.
     */
    private int adjustSignalStrengthLevel(int level) {
        if (level < 0) {
            return -1;
        } else if (level > 4) {
            return 4;
        } else {
            return level;
        }
    }

    private boolean isContainsCellSignalStrengthNr(String signalStrengthStr) {
        if (TextUtils.isEmpty(signalStrengthStr)) {
            VBNetLog.w(TAG, "isContainsCellSignalStrengthNr signalStrength empty");
            return false;
        }
        int primaryStartIndex = signalStrengthStr.toLowerCase().indexOf(SIGNAL_STRENGTH_ATTR_PRIMARY.toLowerCase());
        if (primaryStartIndex < 0) {
            VBNetLog.w(TAG, "isContainsCellSignalStrengthNr signalStrength not contains CellSignalStrengthNr");
            return false;
        }
        String cellSignalStrength = signalStrengthStr.substring(primaryStartIndex);
        if (cellSignalStrength.toLowerCase().contains(CellSignalStrengthNr.class.getSimpleName().toLowerCase())) {
            return true;
        }
        return false;
    }

    private int getRom5GSignalStrengthExtraLevel(String signalStrengthStr, String matcher) {
        if (TextUtils.isEmpty(signalStrengthStr) || TextUtils.isEmpty(matcher)) {
            VBNetLog.w(TAG, "getRom5GSignalStrengthExtraLevel signalStrength empty or matcher " + matcher + " empty");
            return -1;
        }
        //CellSignalStrengthNr cellSignalStrengthNr attribute start index
        int csiStartIndex = signalStrengthStr.toLowerCase().indexOf(CellSignalStrengthNr.class.getSimpleName().toLowerCase());
        VBNetLog.i(TAG, "getRom5GSignalStrengthExtraLevel cellSignalStrengthNrIndex:" + csiStartIndex + " matcher:" + matcher);
        if (csiStartIndex < 0) {
            VBNetLog.w(TAG, "getRom5GSignalStrengthExtraLevel signalStrength not contains CellSignalStrengthNr");
            return -1;
        }
        String cellSignalStrengthNr = signalStrengthStr.substring(csiStartIndex);
        VBNetLog.i(TAG, "getRom5GSignalStrengthExtraLevel cellSignalStrengthNr:" + cellSignalStrengthNr);
        int level;
        // Starting at 0 means a string with no digit matches drops to -1 after the final
        // decrement.
        int maxLevel = 0;
        int traverseIndex = 0;
        do {
            // Matching ignores case, and each new search resumes just past the previous matcher.
            // When a match ends the string, charAt throws; that exception is caught, and the next
            // indexOf from past the end returns -1, which ends the loop.
            traverseIndex = cellSignalStrengthNr.toLowerCase().
                    indexOf(matcher.toLowerCase(), traverseIndex);
            if (traverseIndex >= 0) {
                traverseIndex += matcher.length();
                try {
                    char levelChar = cellSignalStrengthNr.charAt(traverseIndex);
                    VBNetLog.i(TAG, "get5GSignalStrengthExtraLevel levelChar:" + levelChar);
                    if (Character.isDigit(levelChar)) {
                        // Only the single character right after the matcher is read, so "level=12"
                        // counts as 1.
                        level = Character.getNumericValue(levelChar);
                        if (maxLevel < level) {
                            maxLevel = level;
                        }
                        VBNetLog.i(TAG, "get5GSignalStrengthExtraLevel level:" + level);
                    } else {
                        VBNetLog.i(TAG, "get5GSignalStrengthExtraLevel levelChar:" + levelChar + " is not digit");
                    }
                } catch (Exception exception) {
                    VBNetLog.e(TAG, "get5GSignalStrengthExtraLevel fail:", exception);
                }
            }
        } while (traverseIndex >= 0);
        //rom 解析出的最大等级减一后返回
        maxLevel--;
        VBNetLog.i(TAG, "get5GSignalStrengthExtraLevel cellSignalStrengthNr traverse finish maxLevel:" + maxLevel);
        // Example: matches "level=2" and "level=4" give a maxLevel of 4, so this returns 3.
        return maxLevel;
    }
}
