/*
 * Singleton that, on init and each time the app comes to the foreground, checks the clipboard for
 * an invitation code and shows the bind dialog when one is found. The volatile isRunning flag lets
 * one check-and-show run at a time; it is cleared when the clipboard holds nothing new, when the
 * model fails, when no activity is on top, or when the dialog is dismissed. Clipboard text is
 * marked used before the lookup, so a failed lookup is not repeated for the same text. myRef
 * weakly holds the current dialog so a second request re-shows or ignores it instead of opening
 * another.
 */
package com.tencent.submarine.movement.invitationcode;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.proxy.IInvitationCodeApi;

import java.lang.ref.WeakReference;

public class InvitationCodeLogic implements IInvitationCodeApi {
    private static Singleton<InvitationCodeLogic> sInstance = new Singleton<InvitationCodeLogic>() {
        @Override
        protected InvitationCodeLogic create(Object... params) {
            return new InvitationCodeLogic();
        }
    };

    public static InvitationCodeLogic getInstance() {
        return sInstance.get();
    }

    volatile boolean isRunning = false;

    private AppLifeCycleObserver.AppLifeCycle mAppLifeCycle;
    private InvitationCodeModel mInvitationCodeModel = new InvitationCodeModel();

    private InvitationCodeLogic() {
    }

    public void init() {
        // The observer is registered only once however often init runs, but each init still runs
        // an immediate check.
        if (mAppLifeCycle == null) {
            mAppLifeCycle = new AppLifeCycleObserver.AppLifeCycle() {
                @Override
                public void onAppForeground() {
                    super.onAppForeground();
                    checkIfNeedShowBindDialog();
                }

                @Override
                public void onAppExit() {
                    super.onAppExit();
                }
            };
            AppLifeCycleObserver.getInstance().registerObserver(mAppLifeCycle);
        }
        checkIfNeedShowBindDialog();
    }

    public void checkIfNeedShowBindDialog() {
        // Returns while an earlier check or its dialog is still pending.
        if (isRunning) {
            return;
        }
        isRunning = true;
        final String clipData = InvitationClipLogic.getClipText();
        // Empty or already handled clipboard text ends the run and releases the flag.
        if (TextUtils.isEmpty(clipData) || InvitationClipLogic.checkClipDataUsed(clipData)) {
            isRunning = false;
            return;
        }
        // Marked before the lookup, so the same text is not parsed again even when it holds no
        // code.
        InvitationClipLogic.setClipDataUsed(clipData);
        //检查剪切板数据
        mInvitationCodeModel.postGetInvitationRequest(clipData, new InvitationCodeModel.Callback() {
            @Override
            public void onSuccess(final String invitationCode) {
                // Dialog work is posted through HandlerUtils rather than run inside the model
                // callback.
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clipboard-triggered dialogs have no listener and scene 0; clearing the
                        // clip afterwards stops the same code from being offered again.
                        showBindCodeDialog(invitationCode, null, 0);
                        InvitationClipLogic.clearClipText();
                    }
                });
            }

            @Override
            public void onFail() {
                InvitationCodeLogic.this.isRunning = false;
            }
        });
    }

    /**
     * 弹出输入邀请码Dialog
     *
     * @param initCode
     */
    @Override
    public void showBindCodeDialog(String initCode, final IInvitationCodeApi.BindCodeListener listener, int scene) {
        final Activity topStackActivity = LifeCycleModule.getTopStackActivity();
        // Without a top activity nothing can be shown, so the flag is released and the call ends.
        if (topStackActivity == null) {
            isRunning = false;
            return;
        }

        // An existing dialog is reused: if hidden it is shown again with its original code,
        // listener and scene, so this call's arguments are ignored.
        WeakReference<InvitationCodeDialog> ref = myRef;
        InvitationCodeDialog curDialog = ref != null ? ref.get() : null;
        if (curDialog != null) {
            if (curDialog.isShowing()) {
                return;
            } else {
                curDialog.show();
                return;
            }
        }

        // The task is queued in GlobalDialogCenter at common priority and the center is started;
        // the dialog is built only when the center calls onShow.
        GlobalDialogCenter.getInstance().post(topStackActivity, new DialogPendingTask(GlobalDialogPriority.PRIORITY_COMMON) {
            @Override
            public SafeDialog onShow() {
                InvitationCodeDialog mIdentifyResultDialog = new InvitationCodeDialog(topStackActivity, initCode);
                mIdentifyResultDialog.setBindCodeListener(listener);
                mIdentifyResultDialog.setScene(scene);
                // Dismissal clears both the flag and the reference, so the next check can build a
                // new dialog.
                mIdentifyResultDialog.setOnDismissListener(dialog -> {
                    isRunning = false;
                    myRef = null;
                });
                mIdentifyResultDialog.show();
                // The weak reference does not keep the dialog in memory; once it is collected,
                // ref.get() returns null and showBindCodeDialog treats that as no dialog.
                myRef = new WeakReference<>(mIdentifyResultDialog);
                return mIdentifyResultDialog;
            }
        });
        GlobalDialogCenter.getInstance().start(topStackActivity);
    }

    WeakReference<InvitationCodeDialog> myRef = null;
}
