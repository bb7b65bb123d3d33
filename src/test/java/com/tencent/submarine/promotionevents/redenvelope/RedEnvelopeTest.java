package com.tencent.submarine.promotionevents.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.wrapperloginservice.WrapperLoginDaemon;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.init.LoginImplModule;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.redenvelope.ui.widget.RedEnvelopeLoginEntranceLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.PlayerPromotionKinds;

/**
 * Guards the new user's red envelope: a tap on the entrance opens the red-envelope
 * dialog; the WeChat login is refused until the agreement is ticked; once signed in the red
 * envelope is received from the welfare service and the dialog says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {
    private static final Duration FRAME = Duration.ofMillis(16);
    private CommonActivity activity;

    @Before
    public void setUp() throws Exception {
        // Frames come 16 ms apart on the looper's clock, which only the waits move, a frame a round:
        // the tip that tells the result stays until it is seen, before the jump the dialog makes a
        // second later, however many frames the dialog draws meanwhile.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(FRAME);
        BackendServer.start();
        PlayerPromotionKinds.resetLaunchRewards();
        // The host's part: the system would start the login daemon service when it is bound.
        Application app = RuntimeEnvironment.getApplication();
        WrapperLoginDaemon daemon = Robolectric.setupService(WrapperLoginDaemon.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WrapperLoginDaemon.class),
                daemon.onBind(new Intent(app, WrapperLoginDaemon.class)));
        new MMKVInitTask().execute();
        LoginImplModule.initInMainProc();
        if (LoginServer.get().isLogin()) {
            LoginServer.get().doLogout(LoginType.WX);
            await(() -> !LoginServer.get().isLogin());
        }
        BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.put(false);
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        GlobalDialogCenter.getInstance().start(activity);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void entranceOpensTheRedEnvelopeWhichIsReceivedAfterLogin() throws Exception {
        RedEnvelopeLoginEntranceLayout entrance = new RedEnvelopeLoginEntranceLayout(activity);
        activity.setContentView(entrance);
        entrance.findViewById(R.id.iv_redenvelope_widget).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lottieview_redenvelope_login) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Without the agreement ticked, the login button does not sign in.
        View loginButton = dialog.findViewById(R.id.lottieview_redenvelope_login);
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginServer.get().isLogin());

        CheckBox agreement = dialog.findViewById(R.id.checkbox_redenvelope_login_agreement);
        agreement.setChecked(true);
        loginButton.performClick();
        await(() -> LoginServer.get().isLogin());
        // Signed in, the dialog asks the welfare service for the red envelope and tells its result.
        await(() -> showsText(dialog.getWindow().getDecorView(), "领取成功"));

        // Closed, the dialog stops listening to sign-in changes; the user signs out again.
        dialog.findViewById(R.id.iv_redenvelope_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        LoginServer.get().doLogout(LoginType.WX);
        await(() -> !LoginServer.get().isLogin());
    }
}
