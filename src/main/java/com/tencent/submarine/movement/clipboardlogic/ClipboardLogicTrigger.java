package com.tencent.submarine.movement.clipboardlogic;

import androidx.annotation.Nullable;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IInvitationCodeApi;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.movement.invitationcode.InvitationCodeLogic;
import com.tencent.submarine.movement.invitationcode.InvitationCodeModel;

/**
 * Starts the clipboard checks once the clipboard switch is on: it keeps the keyword that marks an
 * invitation in copied text (remote config "keyword_clipboard"), registers the invitation-code
 * logic and lets it look at the clipboard now, on every return to the foreground and when the
 * home page resumes.
 */
public final class ClipboardLogicTrigger {
    private static final String TAG = "ClipboardLogicTrigger";

    @Nullable
    private static volatile String sKeyword;
    private static volatile boolean sInited;

    private ClipboardLogicTrigger() {
    }

    public static void init(@Nullable String keyword) {
        sKeyword = keyword;
        InvitationCodeModel.setKeyword(keyword);
        QQLiveLog.i(TAG, "init keyword:" + keyword);
        HandlerUtils.post(() -> {
            if (!sInited) {
                sInited = true;
                ProxyContainer.register(IInvitationCodeApi.class, InvitationCodeLogic.getInstance());
                InvitationCodeLogic.getInstance().init();
            }
        });
    }

    public static void checkWhenHomeResume() {
        if (!sInited) {
            return;
        }
        InvitationCodeLogic.getInstance().checkIfNeedShowBindDialog();
    }

    @Nullable
    public static String getKeyword() {
        return sKeyword;
    }
}
