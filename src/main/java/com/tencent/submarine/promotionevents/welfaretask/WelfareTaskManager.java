/*
 * Single owner of the welfare task list. Its constructor registers response parsers with the pb
 * service, one executor per task type, a login listener and a date-change receiver.
 * initTaskListFromNetwork asks for the list; on success, dispatchTasks builds each entry through
 * buildTask, records it in mTasks, and hands each type's batch to its executor in one accept call.
 * Login success, logout and a date change all go through resetTasks, which empties mTasks, has
 * every executor drop the account's or the day's tasks, and then fetches again. commitTask removes
 * a single task.
 */
package com.tencent.submarine.promotionevents.welfaretask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.GetEncourageTaskListRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetEncourageTaskListResponse;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskConfiguration;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.promotionevents.redenvelope.ui.InviteFriendDialogHelper;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.CircleRandomTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.FreshWithdrawTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.LoginTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.NewUserRedEnvelopeTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.ReminderTask;
import com.tencent.submarine.promotionevents.welfaretask.concretetask.RichManTask;
import com.tencent.submarine.promotionevents.welfaretask.executor.CircleRandomTaskExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.FreshWithDrawExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.LoginExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.NewUserRedEnvelopeExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.RichManExecutor;
import com.tencent.submarine.promotionevents.welfaretask.executor.WelfareTaskExecutor;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the user's welfare task list, builds each task by its type and hands the tasks of each
 * type to that type's executor; an executor commits a finished task back here. On sign-in and
 * sign-out the executors drop the account's tasks, at midnight the day's; the list is then
 * fetched again.
 */
public class WelfareTaskManager {
    private static final String TAG = "WelfareTaskManager";
    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/GetEncourageTaskList";

    private static final WelfareTaskManager INSTANCE = new WelfareTaskManager();

    /**
     * Keyed by the type each executor reports, so an executor with a type already taken replaces
     * the earlier one. A type with no executor still has its tasks built and kept in mTasks, but
     * they are handed to nobody.
     */
    private final Map<EncourageTaskType, WelfareTaskExecutor> mExecutors = new EnumMap<>(EncourageTaskType.class);
    /**
     * Guarded by this instance's lock: dispatchTasks, commitTask and the clear in resetTasks all
     * hold it.
     */
    private final List<WelfareTask> mTasks = new ArrayList<>();
    private final PBListenerHolder<IVBPBListener<GetEncourageTaskListRequest, GetEncourageTaskListResponse>>
            mListenerHolder = new PBListenerHolder<>();

    private WelfareTaskManager() {
        // Each request class is paired with its response adapter so the service can decode
        // replies. init runs before any executor is added and before any request is sent from
        // here.
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parsers = new HashMap<>();
        parsers.put(GetEncourageTaskListRequest.class, GetEncourageTaskListResponse.ADAPTER);
        parsers.put(LoginEncourageTaskRequest.class, LoginEncourageTaskResponse.ADAPTER);
        parsers.put(DoFreshBonusPopupEncourageTaskRequest.class, DoFreshBonusPopupEncourageTaskResponse.ADAPTER);
        parsers.put(RichmanEncourageTaskRequest.class, RichmanEncourageTaskResponse.ADAPTER);
        VBPBServiceWrapper.getInstance().init(parsers);
        addExecutor(LoginExecutor.getInstance());
        addExecutor(FreshWithDrawExecutor.getInstance());
        addExecutor(CircleRandomTaskExecutor.getInstance());
        addExecutor(RichManExecutor.Companion.getInstance());
        // The first callback opens its url as an in-app action. The second ignores its url and
        // shows the invite-friend dialog over the activity on top of the stack.
        addExecutor(new NewUserRedEnvelopeExecutor(
                url -> ActionUtils.doAction(BasicApplication.getAppContext(), url),
                url -> new InviteFriendDialogHelper(LifeCycleModule.getTopStackActivity(), 1)
                        .showInviteFriendDialog()));
        LoginServer.get().register(new LoginCallback() {
            @Override
            public void onLogin(LoginType loginType, int errCode, String errMsg, int source) {
                // Only a login with error code 0 resets; a logout resets whatever its code.
                if (errCode == 0) {
                    resetTasks(false);
                }
            }

            @Override
            public void onLogout(LoginType loginType, int errCode) {
                resetTasks(false);
            }
        });
        // The system sends ACTION_DATE_CHANGED when the date rolls over, and only this broadcast
        // takes the midnight path.
        BasicApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetTasks(true);
            }
        }, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    public static WelfareTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * The key comes from the executor itself, not from the caller.
     */
    private void addExecutor(WelfareTaskExecutor executor) {
        mExecutors.put(executor.getTaskType(), executor);
    }

    /** Asks for today's task list; the tasks it brings go to their executors. */
    public void initTaskListFromNetwork() {
        // Both callbacks first drop the listener from the holder, so it is held exactly as long as
        // its request is pending. A failure only logs: mTasks and the executors stay as they were
        // until the next reset or call.
        IVBPBListener<GetEncourageTaskListRequest, GetEncourageTaskListResponse> listener =
                new IVBPBListener<GetEncourageTaskListRequest, GetEncourageTaskListResponse>() {
                    @Override
                    public void onSuccess(int reqId, GetEncourageTaskListRequest request,
                            GetEncourageTaskListResponse response) {
                        mListenerHolder.removeListener(this);
                        dispatchTasks(response);
                    }

                    @Override
                    public void onFailure(int reqId, int errCode, GetEncourageTaskListRequest request,
                            GetEncourageTaskListResponse response, Throwable cause) {
                        mListenerHolder.removeListener(this);
                        QQLiveLog.i(TAG, "task list failed, errorCode=" + errCode);
                    }
                };
        // The listener is held before sending, so it is already kept even if the answer comes back
        // at once.
        mListenerHolder.holdListener(listener);
        VBPBServiceWrapper.getInstance().send(new GetEncourageTaskListRequest(), CALLEE, FUNC, listener, null);
    }

    /** The executors drop the account's tasks (or, at midnight, the day's) and the list is asked for again. */
    private void resetTasks(boolean midnight) {
        // Only the clear takes the lock; the executor resets and the new request run outside it.
        // The order matters: the executors are emptied before the fresh list can reach them
        // through dispatchTasks.
        synchronized (this) {
            mTasks.clear();
        }
        for (WelfareTaskExecutor executor : mExecutors.values()) {
            if (midnight) {
                executor.resetTasksWhenMidnight();
            } else {
                executor.resetAccountTasks();
            }
        }
        initTaskListFromNetwork();
    }

    /**
     * Tasks are grouped before any executor is called, so each executor gets its whole batch in
     * one call. For example, entries login-on-time, richman, login-on-time, all built, give
     * {login: [first, third], richman: [second]}, and the login executor receives both in response
     * order. Entries that buildTask rejects never reach mTasks or an executor. EnumMap iterates in
     * enum declaration order, so executors are called in that order, not response order.
     */
    private synchronized void dispatchTasks(GetEncourageTaskListResponse response) {
        Map<EncourageTaskType, List<WelfareTask>> byType = new EnumMap<>(EncourageTaskType.class);
        for (EncourageTask info : response.tasks) {
            WelfareTask task = buildTask(info, response);
            if (task == null) {
                continue;
            }
            List<WelfareTask> list = byType.get(info.task_type);
            if (list == null) {
                list = new ArrayList<>();
                byType.put(info.task_type, list);
            }
            list.add(task);
            mTasks.add(task);
        }
        for (Map.Entry<EncourageTaskType, List<WelfareTask>> entry : byType.entrySet()) {
            WelfareTaskExecutor executor = mExecutors.get(entry.getKey());
            if (executor != null) {
                executor.accept(entry.getValue());
            }
        }
    }

    /**
     * Returns one task per entry, or null to drop it when its type is unknown or its configuration
     * is missing or parses to null. The login task takes the login configuration from the
     * response, checked by LoginTask. The fresh-bonus popup reads the response's red-envelope url
     * and the first reward. The other types unpack the entry's own configuration.
     */
    private static WelfareTask buildTask(EncourageTask info, GetEncourageTaskListResponse response) {
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_LOGIN_ON_TIME) {
            return LoginTask.isConfigurationValid(response.login_configuration)
                    ? new LoginTask(info, response.login_configuration) : null;
        }
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP) {
            // No rewards or a null first amount gives 0, so rewards [{amount: null}] yield 0 and
            // [{amount: 50}, ...] yield 50.
            int reward = info.rewards.isEmpty() || info.rewards.get(0).amount == null ? 0
                    : info.rewards.get(0).amount;
            return new NewUserRedEnvelopeTask(info,
                    response.red_envelope_url == null ? "" : response.red_envelope_url, reward);
        }
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_WITHDRAW) {
            FreshWithdrawEncourageTaskConfiguration config = info.configuration == null ? null
                    : PBParseUtils.parseAnyData(FreshWithdrawEncourageTaskConfiguration.class, info.configuration);
            return config == null ? null : new FreshWithdrawTask(info, PBParseUtils.read(config.play_duration),
                    PBParseUtils.read(config.first_report_gap), PBParseUtils.read(config.report_gap));
        }
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_PLAYVIDEO_RANDOM) {
            PlayVideoRandomEncourageTaskConfiguration config = info.configuration == null ? null
                    : PBParseUtils.parseAnyData(PlayVideoRandomEncourageTaskConfiguration.class, info.configuration);
            // Unlike the other configured types, this task is kept without configuration, with a
            // gap of 0.
            return new CircleRandomTask(info, config == null ? 0 : PBParseUtils.read(config.play_duration_gap));
        }
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_RICHMAN) {
            RichmanEncourageTaskConfiguration config = info.configuration == null ? null
                    : PBParseUtils.parseAnyData(RichmanEncourageTaskConfiguration.class, info.configuration);
            return config == null ? null : new RichManTask(info, config);
        }
        if (info.task_type == EncourageTaskType.ENCOURAGE_TASK_TYPE_REMINDER) {
            ReminderEncourageTaskConfiguration config = info.configuration == null ? null
                    : PBParseUtils.parseAnyData(ReminderEncourageTaskConfiguration.class, info.configuration);
            return config == null ? null : new ReminderTask(info, config);
        }
        QQLiveLog.i(TAG, "no task for type " + info.task_type);
        return null;
    }

    /** A finished task is done with: the manager no longer holds it. */
    public synchronized void commitTask(@NonNull WelfareTask task) {
        // Removes by equality. A task not in the list leaves it unchanged, and the log is written
        // either way.
        mTasks.remove(task);
        QQLiveLog.i(TAG, "task committed: " + task.getTaskInfo().task_id);
    }
}
