package com.tencent.submarine.promotionevents.redenvelope;

import android.app.Dialog;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.welfaretask.WelfareTaskManager;
import com.tencent.submarine.promotionevents.welfaretask.executor.NewUserRedEnvelopeExecutor;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.Part4Kinds;

/**
 * Guards the invite-friend dialog: once the new user's bonus is done, the next welfare task list
 * has the bonus executor raise the friend invitation, which shows the invite-friend dialog on the
 * screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendDialogTest {
    private static final String MONEY = "new_user_red_envelope_money";

    @Test
    public void taskListAfterTheBonusIsDoneShowsTheInviteFriendDialog() throws Exception {
        BackendServer.start();
        Part4Kinds.resetLaunchRewards();
        new MMKVInitTask().execute();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        GlobalDialogCenter.getInstance().start(activity);
        // Each test stands for a new process: the invitation (raised once a run) has not been raised yet.
        Field executors = WelfareTaskManager.class.getDeclaredField("mExecutors");
        executors.setAccessible(true);
        Field raised = NewUserRedEnvelopeExecutor.class.getDeclaredField("hasInvokeInviteFriend");
        raised.setAccessible(true);
        raised.setBoolean(((Map<?, ?>) executors.get(WelfareTaskManager.getInstance()))
                .get(EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP), false);

        // A new user's list: the bonus pop-up shows and the bonus is done; the next list raises the invitation.
        ConfigHelper.getInstance().getDefaultConfig().put(MONEY, 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        MainLooperWait.await(500, "no bonus pop-up", () -> ConfigHelper.getInstance().getDefaultConfig().getInteger(MONEY, 0) > 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        MainLooperWait.await(500, "no invite-friend dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.iv_invite_friend_icon) != null;
        });
        GlobalDialogCenter.getInstance().stopAll();
    }
}
