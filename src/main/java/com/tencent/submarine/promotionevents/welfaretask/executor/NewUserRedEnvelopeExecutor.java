/*
 * Handles the new-user red-envelope task. accept takes the first task in the list. If it still
 * needs to start, a posted popup stores its gold amount in the default config and hands its
 * envelope URL to realRunner, and the task then starts. Otherwise the invite-friend consumer is
 * posted, at most once per executor instance. The executor is built with both consumers, and its
 * account and midnight resets do nothing.
 */
package com.tencent.submarine.promotionevents.welfaretask.executor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.NewUserRedEnvelopeTask;

import java.util.List;

public class NewUserRedEnvelopeExecutor implements WelfareTaskExecutor {

    private static final String TAG = "NewUserRedEnvelopeExecutor";
    /**
     * Read again by the posted popup, so the popup uses whichever task was stored last when it
     * runs.
     */
    private volatile NewUserRedEnvelopeTask task;
    private final Consumer<String> realRunner;

    private Consumer<String> inviteFriendConsumer;

    // 好友邀请只唤起一次
    private boolean hasInvokeInviteFriend;

    public NewUserRedEnvelopeExecutor(Consumer<String> realRunner, Consumer<String> inviteFriendConsumer) {
        this.realRunner = realRunner;
        this.inviteFriendConsumer = inviteFriendConsumer;
    }

    @Override
    public boolean accept(@NonNull List<WelfareTask> tasks) {
        if (tasks.isEmpty()) {
            return false;
        }
        // Each call replaces the stored task. A non-NewUserRedEnvelopeTask element throws
        // ClassCastException.
        task = (NewUserRedEnvelopeTask) tasks.get(0);
        if (task.needStartTask()) {
            // The popup is only posted here. startTask on the next line runs before the popup
            // does.
            HandlerUtils.post(this::popup);
            task.startTask();
        } else {
            // 需要弹出好友邀请
            if (!hasInvokeInviteFriend) {
                // The flag is set before posting, so repeated accepts never queue a second invite.
                hasInvokeInviteFriend = true;
                HandlerUtils.post(this::inviteFriend);
            }
            QQLiveLog.i(TAG, "task don't need execute");
        }
        return true;
    }

    private void inviteFriend() {
        inviteFriendConsumer.accept("");
    }

    @Override
    public void resetAccountTasks() {

    }

    @Override
    public void resetTasksWhenMidnight() {

    }

    @Override
    @NonNull
    public EncourageTaskType getTaskType() {
        return EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP;
    }

    private void popup() {
        // The amount is written before realRunner runs, so the code the URL leads to can read it
        // under this key.
        ConfigHelper.getInstance().getDefaultConfig().put("new_user_red_envelope_money", task.getGoldAmount());
        realRunner.accept(task.getRedEnvelopUrl());
    }

}
