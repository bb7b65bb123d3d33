/*
 * A new-user reward dialog that shows its close button and, when its content is tapped, opens the
 * stored action URL and then closes itself.
 */
package com.tencent.submarine.promotionevents.newuser;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.business.route.ActionUtils;

public class AnswerQuestionRewardDialog extends NewUserRewardDialog {

    public AnswerQuestionRewardDialog(@NonNull Context context) {
        this(context, 0);
    }

    public AnswerQuestionRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    boolean showCloseBtn() {
        return true;
    }

    @Override
    protected void onDialogClickListener() {
        // Posting defers the work, so the activity check and the URL are read when the task runs;
        // if the activity is no longer running or no action was set, the tap does nothing and the
        // dialog stays open.
        HandlerUtils.post(() -> {
            if (isActivityRunning() && !Utils.isEmpty(actionUrl)) {
                ActionUtils.doAction(getContext(), actionUrl);
                dismiss();
            }
        });
    }
}
