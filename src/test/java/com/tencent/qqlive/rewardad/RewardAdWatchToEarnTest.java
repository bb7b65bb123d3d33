/*
 * Runs the reward-ad flow end to end against BackendServer, which setUp starts: a scene requests a
 * reward ad through QAdRewardManager, the ad plays, and the reward is unlocked. The manager
 * reports progress as integer statuses with argument arrays. The listener in load() logs both into
 * parallel lists, and runUntil drives the main looper until a wanted status arrives. The play
 * reports the client sends are gathered in VideoAdKinds.PLAY_REPORTS, which setUp empties. The
 * host-handler test sets no listener and counts the manager's log lines through ShadowLog instead.
 */
package com.tencent.qqlive.rewardad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;
import com.tencent.qqlive.protocol.pb.RewardAdPlayRequest;
import com.tencent.qqlive.protocol.pb.RewardAdReportType;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadcore.common.utils.OpenAppUtil;
import com.tencent.qqlive.rewardad.controller.QAdRewardManager;
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo;
import com.tencent.qqlive.rewardad.view.RewardVideoAdView;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.main.QAdInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;
import standin.backend.VideoAdKinds;

/**
 * Reward ads (watch to earn): a scene asks for a reward ad, the reward server gives its Pangle position, the Pangle
 * ad wins the price comparison, plays, and the server unlocks the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdWatchToEarnTest {

    private Activity mActivity;
    /**
     * Copy-on-write lists let runUntil read while callbacks append; index i in mStatuses belongs
     * with index i in mArgs.
     */
    private final List<Integer> mStatuses = new CopyOnWriteArrayList<>();
    private final List<Object[]> mArgs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        // Reports left over from an earlier test are dropped, so the checks see only this test's
        // reports.
        VideoAdKinds.PLAY_REPORTS.clear();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(RewardAdSceneType scene) {
        QAdRewardManager manager = new QAdRewardManager(mActivity);
        RewardAdLoadInfo info = new RewardAdLoadInfo(scene);
        // An empty transfer payload; the Any returned with the unlock is read in the first test.
        info.setMTransferData(new Any.Builder().build());
        // Status and args are appended in the same callback, so their indexes stay aligned.
        manager.setRewardAdListener((status, args) -> {
            mStatuses.add(status);
            mArgs.add(args);
        });
        manager.loadRewardAd(info);
    }

    /**
     * Polls for up to 10 s; each pass runs pending main-looper work, then sleeps 20 ms so worker
     * threads can progress. On timeout the message names the wanted status and every status seen.
     */
    private void runUntil(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!mStatuses.contains(status) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no status " + status + " in " + mStatuses, mStatuses.contains(status));
    }

    @Test
    public void watchedRewardAdUnlocksTheReward() throws Exception {
        load(RewardAdSceneType.REWARD_AD_SCENE_TYPE_COMMODITY_VOUCHER);
        // 6 is the status whose args carry the unlock info.
        runUntil(6);

        // load, show, shown, reward reached, closed, unlocked; never a failure
        assertEquals(1, (int) mStatuses.get(0));
        // Order is checked by the first occurrence of each status: 2 before 4, 5 before 8, and
        // never 3, the failure status seen in sceneWithoutRewardAdFailsTheRequest.
        assertTrue(mStatuses.indexOf(2) < mStatuses.indexOf(4));
        assertTrue(mStatuses.indexOf(5) < mStatuses.indexOf(8));
        assertFalse(mStatuses.contains(3));
        // The args logged with status 6: element 0 is the unlock info, element 1 the returned
        // transfer data.
        Object[] unlocked = mArgs.get(mStatuses.indexOf(6));
        assertTrue(((RewardAdNewUnlockInfo) unlocked[0]).is_unlock);
        // Any.value holds bytes; decoded as UTF-8 it must start with scene=1&, and the failure
        // message shows the whole string.
        String data = ((Any) unlocked[1]).value.string(StandardCharsets.UTF_8);
        assertTrue(data, data.startsWith("scene=1&"));

        // the reports go out on their own threads: wait for start, reach and unlock
        List<RewardAdReportType> expected = Arrays.asList(RewardAdReportType.REWARD_AD_REPORT_TYPE_START,
                RewardAdReportType.REWARD_AD_REPORT_TYPE_REACH, RewardAdReportType.REWARD_AD_REPORT_TYPE_UNLOCK);
        List<RewardAdReportType> reports = new ArrayList<>();
        // The list is rebuilt from PLAY_REPORTS on every 20 ms pass, for up to 10 s, until it
        // holds all three types. Every report seen must carry this test's scene.
        long end = System.currentTimeMillis() + 10000;
        while (!reports.containsAll(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            reports.clear();
            for (RewardAdPlayRequest report : VideoAdKinds.PLAY_REPORTS) {
                reports.add(report.play_request_info.report_info.report_type);
                assertEquals(RewardAdSceneType.REWARD_AD_SCENE_TYPE_COMMODITY_VOUCHER, report.scene_type);
            }
        }
        assertTrue(reports.toString(), reports.containsAll(expected));
    }

    /** How many times the reward manager was told one of these play statuses. */
    private static long told(String... statuses) {
        List<String> messages = new ArrayList<>();
        for (String status : statuses) {
            messages.add("onEvent " + status);
        }
        return ShadowLog.getLogsForTag("QAd_[RewardAd]QAdRewardManager").stream()
                .filter(item -> messages.contains(item.msg)).count();
    }

    @Test
    public void secondCornerTapOnAnotherScreenShowsItsRewardAd() throws Exception {
        // the reward corner's tap goes to the host's ad service handler, which sets no listener
        new QAdInitTask().execute();
        // The service handler comes from the QAdInitTask run just above.
        QADUtilsConfig.getServiceHandler().loadRewardAd(mActivity, RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_CONER);
        // its start, reach and unlock reports answered (unlocked or not): the play is over
        MainLooperWait.until(10000, () -> told("6", "7") == 3);
        // The first screen is finished before the second request, so the second play cannot lean
        // on the first activity.
        mActivity.finish();

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        QADUtilsConfig.getServiceHandler().loadRewardAd(other, RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_CONER);
        // The log keeps both plays' lines, so 2 lines of status 4 mean that each request reached
        // that status once.
        MainLooperWait.until(10000, () -> told("4") == 2);
    }

    @Test
    public void sceneWithoutRewardAdFailsTheRequest() throws Exception {
        // The UNKNOWN scene ends in failure status 3 and never reaches 2.
        load(RewardAdSceneType.REWARD_AD_SCENE_TYPE_UNKNOWN);
        runUntil(3);
        assertFalse(mStatuses.contains(2));
        // No play started, so no play report was sent.
        assertTrue(VideoAdKinds.PLAY_REPORTS.isEmpty());
    }

    @Test
    public void unlockedRewardAsksToLogInForItsMinutes() {
        List<String> answers = new ArrayList<>();
        RewardVideoAdView view = new RewardVideoAdView(mActivity);
        // 90000 ms is one and a half minutes; the expected message shows a count of 1, so the
        // minutes are not rounded up.
        view.showLoginPanel(90000, new OpenAppUtil.OpenAppWithDialogListener() {
            @Override
            public void onOpenConfirm() {
                answers.add("login");
            }

            @Override
            public void onOpenCancel() {
                answers.add("give up");
            }
        });
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已解锁1分钟VIP内容,请登录后进入观看",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button leads to onOpenConfirm; only that callback fires.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("login"), answers);
    }
}
