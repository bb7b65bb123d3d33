package com.tencent.submarine.promotionevents.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;

import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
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
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the invite-friend dialog: once the new user's bonus is done, the next welfare task list
 * has the bonus executor raise the friend invitation, which shows the invite-friend dialog on the
 * screen on top; signed in, its invite button opens the invite page (remote config fission_friends_url)
 * in the H5 route.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendDialogTest {
    private static final String MONEY = "new_user_red_envelope_money";

    @Test
    public void taskListAfterTheBonusIsDoneShowsTheInviteFriendDialogWhoseButtonOpensTheInvitePage() throws Exception {
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        new MMKVInitTask().execute();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        GlobalDialogCenter.getInstance().start(activity);
        // Each test stands for a new process: the invitation (raised once a run) has not been raised yet,
        // and no tap has been made (one within half a second of the last is dropped).
        Field executors = WelfareTaskManager.class.getDeclaredField("mExecutors");
        executors.setAccessible(true);
        Field raised = NewUserRedEnvelopeExecutor.class.getDeclaredField("hasInvokeInviteFriend");
        raised.setAccessible(true);
        raised.setBoolean(((Map<?, ?>) executors.get(WelfareTaskManager.getInstance()))
                .get(EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP), false);
        Field lastClick = TimeUtils.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);

        // A new user's list: the bonus pop-up shows and the bonus is done; the next list raises the invitation.
        ConfigHelper.getInstance().getDefaultConfig().put(MONEY, 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        MainLooperWait.await(500, "no bonus pop-up", () -> ConfigHelper.getInstance().getDefaultConfig().getInteger(MONEY, 0) > 0);
        WelfareTaskManager.getInstance().initTaskListFromNetwork();
        MainLooperWait.await(500, "no invite-friend dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.iv_invite_friend_icon) != null;
        });

        // Signed in, with the remote configs fetched (the launch's fetch was before the backend), the invite button
        // opens the invite page in the H5 route.
        TabManagerHelper.refresh(null);
        LoginServer.get().doLogin(activity, 8, LoginPageType.CURRENT_PAGE);
        MainLooperWait.await(1000, "not signed in or no fission_friends_url", () -> LoginServer.get().isLogin()
                && TabManagerHelper.getConfigString("fission_friends_url") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_invite_friend_icon).performClick();
        Uri route = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("action_key"));
        assertEquals("/H5CommonActivity", route.getPath());
        assertEquals(BackendServer.url() + "/promotion/invite_friend.html?hidetitlebar=1&hidestatusbar=1&ovscroll=0",
                route.getQueryParameter("url"));
        LoginServer.get().doLogout(LoginType.WX);
        GlobalDialogCenter.getInstance().stopAll();
    }
}
