package com.tencent.submarine.promotionevents.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.tencent.submarine.basic.basicapi.BasicApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The invite-friend circle: whether this is the app's first start today (the home page asks once
 * at start), and what the user did with the invite dialog of each source (invited or rejected,
 * and on which day).
 */
public class InviteFriendCircleHelper {
    private static final String PREFS = "invite_friend_circle";
    private static final String KEY_LAST_START_DAY = "last_start_day";
    private static final String KEY_INVITE_DAY = "invite_day_";
    private static final String KEY_REJECT_DAY = "reject_day_";
    private static final String KEY_REJECT_COUNT = "reject_count_";

    private static final InviteFriendCircleHelper INSTANCE = new InviteFriendCircleHelper();

    public static InviteFriendCircleHelper getInstance() {
        return INSTANCE;
    }

    @Nullable
    private SharedPreferences prefs() {
        Context context = BasicApplication.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * True on the first call of a day (the day is then recorded), false on later calls that day.
     */
    public synchronized boolean isFirstStartAppToday() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        String today = today();
        if (today.equals(prefs.getString(KEY_LAST_START_DAY, null))) {
            return false;
        }
        prefs.edit().putString(KEY_LAST_START_DAY, today).apply();
        return true;
    }

    public void inviteFriend(int sourceType) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_INVITE_DAY + sourceType, today()).putInt(KEY_REJECT_COUNT + sourceType, 0).apply();
        }
    }

    public void rejectInviteFriend(int sourceType) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_REJECT_DAY + sourceType, today())
                    .putInt(KEY_REJECT_COUNT + sourceType, prefs.getInt(KEY_REJECT_COUNT + sourceType, 0) + 1).apply();
        }
    }
}
