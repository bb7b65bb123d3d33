/*
 * Two entry points lead to the same request. addNewUserRewardTask checks a per-process flag and
 * the login state, then asks for the watch-video window; addLaunchRewardDialogTask can also be
 * called directly for any window type. A success answer goes on only when it matches NEED_SHOW,
 * and dialog creation is then posted through HandlerUtils; failures and not-shown answers are only
 * logged. postDialog takes the top activity at the moment it runs, queues a pending task in
 * GlobalDialogCenter and starts the center. The task builds its dialog only inside onShow.
 */
package com.tencent.submarine.ui.helper;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.submarine.ColdLaunchWinType;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.newuser.AnswerQuestionRewardDialog;
import com.tencent.submarine.promotionevents.newuser.LaunchRewardDialog;
import com.tencent.submarine.promotionevents.newuser.LaunchRewardRequester;
import com.tencent.submarine.promotionevents.newuser.NewUserRewardDialog;
import com.tencent.submarine.promotionevents.newuser.WatchVideoRewardDialog;
import com.tencent.submarine.ui.pendant.PendantPanelController;

import java.util.Map;

/**
 * Cold-launch reward dialogs: asks the welfare service whether a reward window shows, and if so
 * queues it in the global dialog center on the top activity. The window type the answer names
 * picks the dialog: the gold window, or the watch-video / answer-question new-user rewards.
 */
public final class NewUserRewardDialogTaskHelper {
    private static final String TAG = "NewUserRewardDialogTaskHelper";
    /**
     * The needShow value under which the window shows; any other value drops the answer.
     */
    private static final int NEED_SHOW = 1;
    /**
     * Static, so it holds for the whole process and nothing here resets it. A logged-in user
     * returns before it is set, so a call made after logging out can still ask.
     */
    private static boolean sNewUserRewardAsked;

    private NewUserRewardDialogTaskHelper() {
    }

    /**
     * The new user's reward window (watch-video reward), asked for once a run while no one is
     * logged in; the welfare service decides whether it shows.
     */
    public static void addNewUserRewardTask(@NonNull Activity activity, @Nullable PendantPanelController controller,
                                            @NonNull String from) {
        if (sNewUserRewardAsked || LoginServer.get().isLogin()) {
            return;
        }
        // Set before the request goes out, so a failed or not-shown answer still counts as this
        // run's one ask.
        sNewUserRewardAsked = true;
        QQLiveLog.i(TAG, "addNewUserRewardTask from " + from);
        addLaunchRewardDialogTask(ColdLaunchWinType.WIN_TYPE_WATCH_VIDEO);
    }

    public static void addLaunchRewardDialogTask(@NonNull ColdLaunchWinType winType) {
        LaunchRewardRequester requester = new LaunchRewardRequester(winType);
        requester.setOnLaunchRewardListener(new LaunchRewardRequester.OnLaunchRewardListener() {
            @Override
            public void onLaunchRewardSuccess(int needShow, @NonNull String title, @NonNull String tips,
                    @NonNull String logo, @NonNull String action, ColdLaunchWinType type,
                    @Nullable Map<String, String> reportInfo) {
                if (needShow != NEED_SHOW) {
                    QQLiveLog.i(TAG, "launch reward not shown");
                    return;
                }
                // Dialog building is deferred through HandlerUtils instead of running inside the
                // listener, and the lambda captures the answer's fields.
                HandlerUtils.post(() -> postDialog(title, tips, logo, action, type, reportInfo));
            }

            @Override
            public void onLaunchRewardFailure() {
                QQLiveLog.i(TAG, "launch reward request failed");
            }
        });
        requester.sendRequest();
    }

    private static void postDialog(String title, String tips, String logo, String action, ColdLaunchWinType type,
            @Nullable Map<String, String> reportInfo) {
        Activity activity = LifeCycleModule.getTopStackActivity();
        // With no activity on top, the answer is dropped and nothing is queued.
        if (activity == null) {
            return;
        }
        GlobalDialogCenter.getInstance().post(activity, new DialogPendingTask(GlobalDialogPriority.PRIORITY_COMMON) {
            @Override
            public SafeDialog onShow() {
                // Watch-video and answer-question use NewUserRewardDialog subclasses that take the
                // action, report info and logo but not the title or tips text. Every other type,
                // including null, falls through to the gold-window LaunchRewardDialog.
                if (type == ColdLaunchWinType.WIN_TYPE_WATCH_VIDEO || type == ColdLaunchWinType.WIN_TYPE_ANSWER_QUESTION) {
                    NewUserRewardDialog dialog = type == ColdLaunchWinType.WIN_TYPE_WATCH_VIDEO
                            ? new WatchVideoRewardDialog(activity) : new AnswerQuestionRewardDialog(activity);
                    dialog.show();
                    dialog.setAction(action);
                    dialog.setReportInfo(reportInfo);
                    dialog.updateImage(logo);
                    return dialog;
                }
                LaunchRewardDialog dialog = new LaunchRewardDialog(activity);
                dialog.show();
                dialog.setTitleText(title);
                dialog.setButtonText(tips);
                dialog.setReportInfo(reportInfo);
                // A click runs the answer's action on this activity, then dismisses the dialog.
                dialog.setActionClickListener(v -> {
                    ActionUtils.doAction(activity, action);
                    dialog.dismiss();
                });
                dialog.setLogo(logo);
                return dialog;
            }
        });
        GlobalDialogCenter.getInstance().start(activity);
    }
}
