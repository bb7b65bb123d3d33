/*
 * Reads and clears the system clipboard and stores the last clipboard text already handled in a
 * BusinessConfigKV entry, so InvitationCodeLogic can skip text it has seen before.
 */
package com.tencent.submarine.movement.invitationcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tencent.submarine.basic.basicapi.helper.StringHelper;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.config.main.BusinessConfigKV;

/**
 * Description:
 * 剪切板相关逻辑
 */
public class InvitationClipLogic {
    /**
     * 该剪切板内容是否已经使用过，
     *
     * @param text
     * @return true 使用过，false 没有使用
     */
    public static boolean checkClipDataUsed(String text) {
        // Only one text is remembered, so storing a new one makes any older text count as unused
        // again.
        return StringHelper.equal(text, BusinessConfigKV.KV_LAST_USED_INVITATION_CODE_CLIP_TEXT.get());
    }

    public static void setClipDataUsed(String text) {
        BusinessConfigKV.KV_LAST_USED_INVITATION_CODE_CLIP_TEXT.put(text);
    }

    public static String getClipText() {
        ClipboardManager clipboard = (ClipboardManager) Config.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String textMessage = null;

        // No clipboard service gives null; a clip with no items also gives null, while a first
        // item without text gives an empty string.
        if (clipboard == null) {
            return null;
        }

        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence text = clipData.getItemAt(0).getText();
            textMessage = text == null ? "" : text.toString();
        }

        return textMessage;
    }

    public static void clearClipText() {
        ClipboardManager clipboard = (ClipboardManager) Config.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces the clip with empty plain text, which getClipText then returns as empty and
            // checkIfNeedShowBindDialog treats as nothing to handle.
            ClipData clipData = ClipData.newPlainText(null, "");
            clipboard.setPrimaryClip(clipData);
        }
    }
}
