package com.tencent.submarine.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.movement.clipboardlogic.ClipboardLogicTrigger;
import com.tencent.submarine.movement.invitationcode.InvitationCodeDialog;
import com.tencent.submarine.movement.invitationcode.InvitationCodeLogic;
import com.tencent.videolite.android.movement.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Guards that a copied invitation code is shown in its dialog: with the clipboard switch's
 * keyword set, copied text without the keyword opens nothing; copied text with it opens the
 * invitation-code dialog filled with the code, and the clipboard is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardInvitationCodeTest {

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static void copy(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @Test
    public void copiedCodeOpensTheDialogWithTheCode() {
        // The activity stack the dialogs use is kept by the app's lifecycle callbacks (installed
        // once a process by LifeCycleModule.init); this test's application gets them directly.
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        copy("今天的视频真好看 ABCD1234");
        ClipboardLogicTrigger.init("邀请码");
        ShadowLooper.shadowMainLooper().idle();
        assertNull(ShadowDialog.getLatestDialog());

        copy("好友邀请你一起看，邀请码：K7P2QX 打开即可");
        // The home page checks the clipboard again when it resumes.
        ClipboardLogicTrigger.checkWhenHomeResume();
        ShadowLooper.shadowMainLooper().idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InvitationCodeDialog);
        assertTrue(dialog.isShowing());
        EditText editText = dialog.findViewById(R.id.edittext);
        assertEquals("K7P2QX", editText.getText().toString());
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        dialog.dismiss();
        GlobalDialogCenter.getInstance().stopAll();
        controller.pause().stop().destroy();
        app.unregisterActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
    }

    @Test
    public void codeCopiedWithNoScreenOpenLeavesLaterCopiesChecked() throws Exception {
        // A new process: no check is running and no dialog is kept (an earlier test's dialog may not
        // have told its dismissal).
        for (String name : new String[] {"isRunning", "myRef"}) {
            Field field = InvitationCodeLogic.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(InvitationCodeLogic.getInstance(), name.equals("myRef") ? null : false);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
        copy("邀请码：N0SCRN");
        ClipboardLogicTrigger.init("邀请码");
        ShadowLooper.shadowMainLooper().idle();
        ClipboardLogicTrigger.checkWhenHomeResume();
        ShadowLooper.shadowMainLooper().idle();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        copy("邀请码：Q4W8ZT");
        ClipboardLogicTrigger.checkWhenHomeResume();
        ShadowLooper.shadowMainLooper().idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InvitationCodeDialog);
        assertEquals("Q4W8ZT", ((EditText) dialog.findViewById(R.id.edittext)).getText().toString());
        dialog.dismiss();
        ShadowLooper.shadowMainLooper().idle();
        GlobalDialogCenter.getInstance().stopAll();
        controller.pause().stop().destroy();
        app.unregisterActivityLifecycleCallbacks(CommonLifeCycle.getInstance());
    }
}
