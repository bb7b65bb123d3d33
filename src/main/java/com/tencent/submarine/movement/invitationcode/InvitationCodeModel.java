package com.tencent.submarine.movement.invitationcode;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvitationCodeModel {
    public interface Callback {
        public void onSuccess(String invitationCode);

        public void onFail();
    }

    public void postGetInvitationRequest(String clipData, Callback callback) {
        // A null callback makes this return at once.
        if (callback == null) {
            return;
        }
        String invitationCode = findInvitationCode(clipData, sKeyword);
        if (TextUtils.isEmpty(invitationCode)) {
            callback.onFail();
        } else {
            callback.onSuccess(invitationCode);
        }
    }

    private static volatile String sKeyword;

    /**
     * The keyword that marks an invitation in copied text (set by the clipboard trigger).
     */
    public static void setKeyword(String keyword) {
        sKeyword = keyword;
    }

    private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]{4,16}");

    /**
     * The invitation code in copied text: the first run of 4..16 letters or digits after the
     * keyword; null when the keyword is unset or absent.
     */
    static String findInvitationCode(String clipData, String keyword) {
        if (TextUtils.isEmpty(clipData) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        int index = clipData.indexOf(keyword);
        if (index < 0) {
            return null;
        }
        Matcher matcher = CODE.matcher(clipData.substring(index + keyword.length()));
        return matcher.find() ? matcher.group() : null;
    }
}
