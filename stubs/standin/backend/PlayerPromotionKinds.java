// Part of the backend stand-in (see BackendServer): the request kinds of the player and promotions.
package standin.backend;

import com.tencent.qqlive.protocol.pb.submarine.ColdLaunchWinType;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.DoFreshBonusPopupEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskReward;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskState;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTaskType;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.FreshWithdrawEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.GetEncourageTaskListRequest;
import com.tencent.qqlive.protocol.pb.submarine.GetEncourageTaskListResponse;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.LoginEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.PlayVideoRandomEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeRequest;
import com.tencent.qqlive.protocol.pb.submarine.ReminderEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskConfiguration;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.RichmanEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineColdLaunchGoldRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineColdLaunchGoldResponse;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewGoldAccConfigRequest;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewGoldAccConfigResponse;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewIncreaseGoldRequest;
import com.tencent.qqlive.protocol.pb.submarine.TrueViewIncreaseGoldResponse;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.VideoItemBaseInfo;
import com.tencent.qqlive.protocol.pb.VideoItemData;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteObjectType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDetailRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoDetailResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoIdItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoInfo;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoList;
import com.tencent.qqlive.protocol.pb.VLPageRequest;
import com.tencent.qqlive.protocol.pb.VLPageResponse;

import trpc.vector_layout.page_view.Card;
import trpc.vector_layout.page_view.CardList;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

public final class PlayerPromotionKinds {
    /** The launch-reward windows already given out in this run: each window type is shown once. */
    private static final Set<ColdLaunchWinType> sGivenWindows = Collections.synchronizedSet(
            EnumSet.noneOf(ColdLaunchWinType.class));

    /** The users who have received their new-user red envelope in this run. */
    private static final Set<String> sRedEnvelopeUsers = Collections.synchronizedSet(new HashSet<>());

    /** The login tasks done in this run, by task id. */
    private static final Set<String> sDoneLoginTasks = Collections.synchronizedSet(new HashSet<>());

    /** The bonus pop-up tasks done in this run, by task id. */
    private static final Set<String> sDoneBonusTasks = Collections.synchronizedSet(new HashSet<>());

    /** The new user's withdraw tasks completed in this run, and the play time (ms) reported for each. */
    private static final Set<String> sDoneWithdrawTasks = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, Long> sWithdrawPlayMs = new ConcurrentHashMap<>();

    /** The new user's withdraw task asks for this much play (seconds), reported every 10 s (tests may shorten it). */
    public static volatile long withdrawPlaySeconds = 30;

    /** The coin circles rewarded in this run, by task id; a task gives CIRCLE_ROUNDS of them a run. */
    private static final Map<String, Integer> sCircleRounds = new ConcurrentHashMap<>();
    private static final int CIRCLE_ROUNDS = 10;

    /** The coin circle runs this many seconds of play a round (tests may shorten it). */
    public static volatile int circleSeconds = 30;

    /** TrueView ad gold: the stages credited in this run (at most TRUE_VIEW_STAGES), gold per stage. */
    private static final Map<String, Integer> sTrueViewStages = new ConcurrentHashMap<>();
    private static final int TRUE_VIEW_STAGES = 10;
    private static final int FIRST_STAGE_GOLD = 20;
    private static final int SECOND_STAGE_GOLD = 40;

    private static final String RICHMAN_TASK_ID = "rich-man";
    private static final String LOGIN_TASK_ID = "login-on-time";
    private static final String CIRCLE_TASK_ID = "play-video-random";
    private static final String WITHDRAW_TASK_ID = "fresh-withdraw";
    private static final String BONUS_TASK_ID = "fresh-bonus-popup";
    private static final String REMINDER_TASK_ID = "reminder";

    private PlayerPromotionKinds() {
    }

    public static void register() {
        // The player's video detail (GetSubmarineVideoDetail): a video list holding the asked video, its
        // favorite item a video's, in the state the user's (header "guid") favorites (BusinessKinds) hold for it.
        BackendServer.register("/trpc.submarine.episode.Episode/GetSubmarineVideoDetail", request ->
                videoDetail(request.headers.getOrDefault("guid", ""),
                        SubmarineVideoDetailRequest.ADAPTER.decode(request.body)).encode());
        // The new-user red envelope's H5 page, which the task list's red_envelope_url opens in the H5 route.
        BackendServer.register("/promotion/red_envelope.html", request -> {
            request.contentType = "text/html; charset=utf-8";
            return "<html><body><p>New user red envelope</p></body></html>".getBytes(
                    java.nio.charset.StandardCharsets.UTF_8);
        });
        // The invite-friend page, which the remote config fission_friends_url (SdkKinds) names for the
        // invite-friend dialog's invite button.
        BackendServer.register("/promotion/invite_friend.html", request -> {
            request.contentType = "text/html; charset=utf-8";
            return "<html><body><p>Invite friends</p></body></html>".getBytes(
                    java.nio.charset.StandardCharsets.UTF_8);
        });
        // Vector-layout page (GetVLPage): one card of the page type (default "uc") whose children under
        // that type are the page's items, five a page over three pages; the page number travels in the
        // page context ("page"), and the last page says there is no next one.
        BackendServer.registerPb("/trpc.submarine.scene.SceneService/GetVLPage", VLPageRequest.ADAPTER, request -> {
            String type = request.page_params.getOrDefault("page_type", "uc");
            int page = Integer.parseInt(request.page_context.getOrDefault("page", "1"));
            java.util.List<Card> items = new java.util.ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                int n = (page - 1) * 5 + i;
                items.add(new Card.Builder().id(type + "-" + n).type("item")
                        .params(Collections.singletonMap("title", "Item " + n)).build());
            }
            Card card = new Card.Builder().id(type).type(type)
                    .params(Collections.singletonMap("page", String.valueOf(page)))
                    .children_list(Collections.singletonMap(type, new CardList.Builder().cards(items).build()))
                    .build();
            return new VLPageResponse.Builder().cards(Collections.singletonList(card))
                    .page_context(Collections.singletonMap("page", String.valueOf(page + 1)))
                    .has_next_page(page < 3).build();
        });

        // Cold-launch gold: the first request for a window type shows it (gold window: a title with
        // the amount and a button; new-user windows: an image and where a tap leads); a repeated
        // request for the same type is told not to show anything.
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/GetColdLaunchGold",
                SubmarineColdLaunchGoldRequest.ADAPTER, request -> {
                    ColdLaunchWinType type = request.win_type == null ? ColdLaunchWinType.WIN_TYPE_UNKNOWN
                            : request.win_type;
                    SubmarineColdLaunchGoldResponse.Builder answer = new SubmarineColdLaunchGoldResponse.Builder()
                            .win_type(type);
                    if (!sGivenWindows.add(type)) {
                        return answer.is_show(0).build();
                    }
                    int gold = 100 * (type.getValue() + 1);
                    return answer.is_show(1)
                            .win_gold_text("Launch reward: +" + gold + " gold")
                            .win_btn_text("Collect")
                            .img_url(BackendServer.url() + "/promotion/launch_reward_" + type.getValue() + ".png")
                            .action_url("submarine://com.tencent.submarine/PersonalCenter")
                            .report_info(Collections.singletonMap("win_type", String.valueOf(type.getValue())))
                            .build();
                });
        // The windows' images (img_url above): a plain PNG of one colour each.
        for (ColdLaunchWinType type : ColdLaunchWinType.values()) {
            BackendServer.register("/promotion/launch_reward_" + type.getValue() + ".png", request -> {
                request.contentType = "image/png";
                return SplashAdKinds.png("launch_reward_" + type.getValue());
            });
        }

        // New-user red envelope: a named user gets it once, an amount (in cents, 100..499) worked out
        // from the name; a repeat, or a request without a name, gets nothing (amount 0).
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/ReceiveNewUserRedEnvelope",
                ReceiveRedEnvelopeRequest.ADAPTER, request -> {
                    String name = request.UserName;
                    if (name == null || name.isEmpty() || !sRedEnvelopeUsers.add(name)) {
                        return new ReceiveRedEnvelopeResponse.Builder().Amount(0L).build();
                    }
                    return new ReceiveRedEnvelopeResponse.Builder()
                            .Amount(100L + Math.floorMod(name.hashCode(), 400)).build();
                });

        // Login-on-time task: the task sent back completed (its rewards kept) the first time its id
        // is done, as already rewarded on a repeat; a task without an id is refused (an error).
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/DoLoginEncourageTask",
                LoginEncourageTaskRequest.ADAPTER, request -> {
                    if (request.task == null || request.task.task_id == null || request.task.task_id.isEmpty()) {
                        throw new IllegalArgumentException("login task without an id");
                    }
                    EncourageTaskState state = sDoneLoginTasks.add(request.task.task_id)
                            ? EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED
                            : EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED;
                    return new LoginEncourageTaskResponse.Builder()
                            .task(request.task.newBuilder().task_state(state).build()).build();
                });

        // Welfare task list: a login-on-time task (its window the hour from the server's now, on the
        // hour) and the new user's bonus pop-up task, each rewarded if this run has done it (no
        // state while it is still to be done); a reminder task for the same hour.
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/GetEncourageTaskList",
                GetEncourageTaskListRequest.ADAPTER, request -> {
                    long now = System.currentTimeMillis() / 1000;
                    long hour = now - now % 3600;
                    return new GetEncourageTaskListResponse.Builder()
                            .tasks(Arrays.asList(
                                    listTask(LOGIN_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_LOGIN_ON_TIME,
                                            sDoneLoginTasks.contains(LOGIN_TASK_ID), 30, "Logged in: +30 gold"),
                                    listTask(BONUS_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_BONUS_POPUP,
                                            sDoneBonusTasks.contains(BONUS_TASK_ID), 200, "New user bonus: +200 gold"),
                                    withdrawTask(), richManTask(), circleTask(sCircleRounds.getOrDefault(CIRCLE_TASK_ID, 0)
                                            >= CIRCLE_ROUNDS ? EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED : null, 0),
                                    reminderTask(hour)))
                            .login_configuration(new LoginEncourageTaskConfiguration.Builder().server_time(now)
                                    .start_time(hour).end_time(hour + 3600).ramdon_time(0L).build())
                            .red_envelope_url("submarine://com.tencent.submarine/H5CommonActivity?url="
                                    + java.net.URLEncoder.encode(BackendServer.url() + "/promotion/red_envelope.html"))
                            .build();
                });

        // New-user bonus pop-up task (signed in or not): the task comes back completed; a task
        // without an id is refused.
        for (String func : new String[] {"/trpc.submarine.welfare.Welfare/DoFreshBonusPopupEncourageTask",
                "/trpc.submarine.welfare.Welfare/DoFreshBonusPopupEncourageTaskWithoutLogin"}) {
            BackendServer.registerPb(func, DoFreshBonusPopupEncourageTaskRequest.ADAPTER, request -> {
                if (request.task == null || request.task.task_id == null || request.task.task_id.isEmpty()) {
                    throw new IllegalArgumentException("bonus pop-up task without an id");
                }
                sDoneBonusTasks.add(request.task.task_id);
                return new DoFreshBonusPopupEncourageTaskResponse.Builder().task(request.task.newBuilder()
                        .task_state(EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED).build()).build();
            });
        }

        // TrueView ad gold acceleration: on, until TRUE_VIEW_STAGES stages were credited this run.
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/GetTrueViewConfig",
                TrueViewGoldAccConfigRequest.ADAPTER, request -> new TrueViewGoldAccConfigResponse.Builder()
                        .switch_acc_on(true).reach_upper_limit(trueViewStages() >= TRUE_VIEW_STAGES)
                        .tips("Watch the ad: gold comes faster").tips_duration_ms(3000)
                        .first_stage_gold(FIRST_STAGE_GOLD).second_stage_gold(SECOND_STAGE_GOLD).build());

        // A finished ad stage (its play time in the signed enc data): the first stage's gold or the
        // later ones'; none once the limit is reached, which the answer tells.
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/AddTrueViewGold",
                TrueViewIncreaseGoldRequest.ADAPTER, request -> {
                    playedMs(request.enc_data);
                    if (request.ad_id == null || request.ad_id.isEmpty()) {
                        throw new IllegalArgumentException("ad gold without an ad id");
                    }
                    boolean credited = trueViewStages() < TRUE_VIEW_STAGES;
                    int stages = credited ? sTrueViewStages.merge("stages", 1, Integer::sum) : trueViewStages();
                    int gold = !credited ? 0 : request.stage == null || request.stage == 0
                            ? FIRST_STAGE_GOLD : SECOND_STAGE_GOLD;
                    return new TrueViewIncreaseGoldResponse.Builder().reach_upper_limit(stages >= TRUE_VIEW_STAGES)
                            .gold_count(gold).tips(credited ? "Ad gold: +" + gold : "Today's ad gold is all taken")
                            .tips_duration_ms(3000).build();
                });

        // Rich-man task: asked again, it is the same task, still to be done (its settings kept).
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/GetRichmanEncourageTask",
                RichmanEncourageTaskRequest.ADAPTER, request -> {
                    if (request.task == null || request.task.task_id == null || request.task.task_id.isEmpty()) {
                        throw new IllegalArgumentException("rich-man task without an id");
                    }
                    return new RichmanEncourageTaskResponse.Builder().task(request.task).build();
                });

        // Coin circle: each round is rewarded by the play time it reports (see circleRound).
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/DoPlayVideoRandomEncourageTask",
                PlayVideoRandomEncourageTaskRequest.ADAPTER, PlayerPromotionKinds::circleRound);

        // New user's withdraw task: each report adds its play time (enc data: a Base64 query string
        // signed with its SHA-256; a bad signature is refused) to the task's; the task comes back
        // completed once withdrawPlaySeconds are reached, rewarded after, to do (no state) before.
        BackendServer.registerPb("/trpc.submarine.welfare.Welfare/GetFreshWithdrawEncourageTask",
                FreshWithdrawEncourageTaskRequest.ADAPTER, request -> {
                    if (request.task == null || request.task.task_id == null || request.task.task_id.isEmpty()) {
                        throw new IllegalArgumentException("withdraw task without an id");
                    }
                    String id = request.task.task_id;
                    long played = sWithdrawPlayMs.merge(id, playedMs(request.enc_data), Long::sum);
                    EncourageTaskState state = sDoneWithdrawTasks.contains(id)
                            ? EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED
                            : played >= withdrawPlaySeconds * 1000 && sDoneWithdrawTasks.add(id)
                            ? EncourageTaskState.ENCOURAGE_TASK_STATE_COMPLETED : null;
                    return new FreshWithdrawEncourageTaskResponse.Builder()
                            .task(request.task.newBuilder().task_state(state).build()).build();
                });
    }

    /**
     * The coin circle's round: the reward is a gold a second of the play time reported (at least
     * 1); the task goes on (no state) until its last round of the run, which comes back rewarded.
     */
    private static PlayVideoRandomEncourageTaskResponse circleRound(PlayVideoRandomEncourageTaskRequest request)
            throws Exception {
        int amount = (int) Math.max(1, playedMs(request.enc_data) / 1000);
        int round = sCircleRounds.merge(CIRCLE_TASK_ID, 1, Integer::sum);
        return new PlayVideoRandomEncourageTaskResponse.Builder().task(circleTask(
                round >= CIRCLE_ROUNDS ? EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED : null, amount)).build();
    }

    private static EncourageTask circleTask(EncourageTaskState state, int amount) {
        return listTask(CIRCLE_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_PLAYVIDEO_RANDOM, false, amount,
                "+" + amount + " gold").newBuilder().task_state(state).configuration(new Any.Builder().value(
                        ByteString.of(PlayVideoRandomEncourageTaskConfiguration.ADAPTER.encode(
                                new PlayVideoRandomEncourageTaskConfiguration.Builder()
                                        .play_duration_gap(circleSeconds).build()))).build()).build();
    }

    private static EncourageTask richManTask() {
        return listTask(RICHMAN_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_RICHMAN, false, 50,
                "Rich man: roll the dice for +50 gold").newBuilder().configuration(new Any.Builder().value(
                        ByteString.of(RichmanEncourageTaskConfiguration.ADAPTER.encode(
                                new RichmanEncourageTaskConfiguration.Builder().request_interval(30).build()))).build())
                .build();
    }

    private static EncourageTask reminderTask(long hour) {
        return listTask(REMINDER_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_REMINDER, false, 20,
                "Reminder: +20 gold").newBuilder().configuration(new Any.Builder().value(
                        ByteString.of(ReminderEncourageTaskConfiguration.ADAPTER.encode(
                                new ReminderEncourageTaskConfiguration.Builder().start_time(hour).end_time(hour + 3600)
                                        .ramdon_time(0L).content("Come back for your gold: +20")
                                        .url("submarine://com.tencent.submarine/PersonalCenter").build()))).build())
                .build();
    }

    private static int trueViewStages() {
        return sTrueViewStages.getOrDefault("stages", 0);
    }

    private static EncourageTask withdrawTask() {
        FreshWithdrawEncourageTaskConfiguration config = new FreshWithdrawEncourageTaskConfiguration.Builder()
                .play_duration(withdrawPlaySeconds).first_report_gap(10L).report_gap(60L).build();
        return listTask(WITHDRAW_TASK_ID, EncourageTaskType.ENCOURAGE_TASK_TYPE_FRESH_WITHDRAW,
                sDoneWithdrawTasks.contains(WITHDRAW_TASK_ID), 3000, "Withdraw unlocked: +3000 gold")
                .newBuilder().configuration(new Any.Builder()
                        .value(ByteString.of(FreshWithdrawEncourageTaskConfiguration.ADAPTER.encode(config))).build())
                .build();
    }

    /** The video time (ms) of a play-time report's enc data. */
    private static long playedMs(String encData) throws Exception {
        String data = new String(Base64.getDecoder().decode(encData), StandardCharsets.UTF_8);
        int at = data.lastIndexOf("&sign=");
        if (at < 0 || !ByteString.of(MessageDigest.getInstance("SHA-256").digest(data.substring(0, at)
                .getBytes(StandardCharsets.UTF_8))).hex().equals(data.substring(at + 6))) {
            throw new IllegalArgumentException("play time report with a bad signature");
        }
        for (String pair : data.substring(0, at).split("&")) {
            if (pair.startsWith("video_time=")) {
                return Long.parseLong(pair.substring(11));
            }
        }
        return 0;
    }

    private static EncourageTask listTask(String id, EncourageTaskType type, boolean done, int amount,
            String words) {
        return new EncourageTask.Builder().task_id(id).task_name(id).task_type(type)
                .task_state(done ? EncourageTaskState.ENCOURAGE_TASK_STATE_REWARDED
                        : null)
                .rewards(Collections.singletonList(new EncourageTaskReward.Builder().amount(amount)
                        .prompting_message(words).build()))
                .build();
    }

    /** Forgets the windows, red envelopes and login tasks given out, as for new users (tests). */
    public static void resetLaunchRewards() {
        sGivenWindows.clear();
        sRedEnvelopeUsers.clear();
        sDoneLoginTasks.clear();
        sDoneBonusTasks.clear();
        sDoneWithdrawTasks.clear();
        sWithdrawPlayMs.clear();
        sCircleRounds.clear();
        sTrueViewStages.clear();
    }

    static SubmarineVideoDetailResponse videoDetail(String user, SubmarineVideoDetailRequest request) {
        SubmarineFavoriteVideoItem video = new SubmarineFavoriteVideoItem.Builder()
                .id_item(new SubmarineVideoIdItem.Builder().cid(request.cid).vid(request.vid).build()).build();
        SubmarineFavoriteItem asked = new SubmarineFavoriteItem.Builder()
                .favorite_type(SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_VIDEO)
                .favorite_data(new Any.Builder().value(ByteString.of(SubmarineFavoriteVideoItem.ADAPTER.encode(video)))
                        .build()).build();
        SubmarineFavoriteItem item = BusinessKinds.queryFavorite(user, new SubmarineQueryFavoriteStateRequest.Builder()
                .favorite_items(Collections.singletonList(asked)).build()).favorite_items.get(0);
        SubmarineVideoInfo info = new SubmarineVideoInfo.Builder().favorite_item(item).video_data(new VideoItemData.Builder()
                .base_info(new VideoItemBaseInfo.Builder().vid(request.vid).build()).build()).build();
        return new SubmarineVideoDetailResponse.Builder()
                .video_list(new SubmarineVideoList.Builder().video_info(Collections.singletonList(info)).build()).build();
    }
}
