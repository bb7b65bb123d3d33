/*
 * Reports watch time on one configured video to the welfare service. The video is named by a lid,
 * cid or vid. On each period, doPeriodJob reads the play-time record for that id. It sends only
 * the video and ad time added since the last acknowledged report, and sets the syncing flag so
 * later periods skip while a request is out. A successful reply moves the acknowledged totals
 * forward and updates the task from the server. A failure leaves the totals as they were, so the
 * same span is sent again next period. Both callbacks end with onSyncEnd.
 */
package com.tencent.submarine.promotionevents.welfaretask.concretetask;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.EncourageTask;
import com.tencent.qqlive.protocol.pb.submarine.SpecialVideoEncourageTaskRequest;
import com.tencent.qqlive.protocol.pb.submarine.SpecialVideoEncourageTaskResponse;
import com.tencent.qqlive.protocol.pb.submarine.SpecialVideoInfo;
import com.tencent.qqlive.protocol.pb.submarine.SpecialVideoType;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.promotionevents.welfaretask.PBListenerHolder;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeCalculator;
import com.tencent.submarine.promotionevents.welfaretask.PlayTimeRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * 特定视频任务
 */
public class SpecialVideoTask extends BasePlayDurationTask {
    private static final String TAG = "SpecialVideoTask";
    private static final String CALLEE = "trpc.submarine.welfare.Welfare";
    private static final String FUNC = "/trpc.submarine.welfare.Welfare/GetSpecialVideoEncourageTask";
    private final PBListenerHolder<IVBPBListener<SpecialVideoEncourageTaskRequest, SpecialVideoEncourageTaskResponse>> pbListenerHolder = new PBListenerHolder<>();
    @NonNull
    private final SpecialVideoType specialVideoType;
    @NonNull
    private final String specialId;
    @NonNull
    private final String tips;
    /**
     * The gold amount and tips come from the constructor, not from server replies.
     */
    private final int goldAmount;

    public SpecialVideoTask(@NonNull final EncourageTask task, final long period, @NonNull final SpecialVideoInfo specialVideoInfo, @NonNull final String tips, final int goldAmount) {
        super(task, 0L, period, -1L);
        this.specialVideoType = specialVideoInfo.type;
        this.specialId = specialVideoInfo.special_id;
        this.tips = tips;
        this.goldAmount = goldAmount;
        QQLiveLog.i(TAG, toString() + " period:" + period);
    }

    @Override
    public int getGoldAmount() {
        return goldAmount;
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    protected synchronized void doPeriodJob() {
        // A request is already in flight, so this period sends nothing.
        if (syncing) {
            return;
        }
        // Play time is not reported while logged out; the unsent time stays counted and goes out
        // on a later period.
        if (!LoginServer.get().isLogin()) {
            QQLiveLog.i(TAG, "doPeriodJob return because not login");
            return;
        }
        PlayTimeRecord playTimeRecord = null;
        String lid = "";
        String cid = "";
        String vid = "";
        // Only the id field matching the type is filled, so the other two are sent as empty
        // strings.
        switch (specialVideoType) {
            case SPECIAL_VIDEO_TYPE_LID:
                playTimeRecord = PlayTimeCalculator.getInstance().getPlayTimeRecordByLid(specialId);
                lid = specialId;
                break;
            case SPECIAL_VIDEO_TYPE_CID:
                playTimeRecord = PlayTimeCalculator.getInstance().getPlayTimeRecordByCid(specialId);
                cid = specialId;
                break;
            case SPECIAL_VIDEO_TYPE_VID:
                playTimeRecord = PlayTimeCalculator.getInstance().getPlayTimeRecordByVid(specialId);
                vid = specialId;
                break;
            // An unknown type leaves the record null, which the check below turns into an early
            // return.
            default:
                QQLiveLog.e(TAG, "default videoType case!");
                break;
        }

        if (playTimeRecord == null) {
            QQLiveLog.e(TAG,  "playTimeRecord is null");
            return;
        }

        final long videoReport = playTimeRecord.getVideoTime();
        final long adReport = playTimeRecord.getAdTime();
        // Subtracting the last acknowledged totals gives the new time: a record of 90,000 video
        // against 60,000 already acknowledged reports 30,000.
        final long videoTime = videoReport - getPrePlayVideoTime();
        final long adTime = adReport - getPrePlayAdTime();

        QQLiveLog.i(TAG, "report video = " + videoTime + ", ad=" + adTime);

        // A negative difference means the record fell below what was already acknowledged, so
        // nothing is sent and the acknowledged totals stay as they are.
        if (videoTime < 0 || adTime < 0) {
            return;
        }
        // Nothing new was watched, so no request is made.
        if (videoTime == 0 && adTime == 0) {
            return;
        }
        // Set before sending, so periods that fire while the request is in flight return at the
        // top.
        syncing = true;
        // Each difference is capped at Integer.MAX_VALUE before the narrowing cast, so a very
        // large long cannot wrap to a negative int.
        syncServer(task, EncryptedDataGenerator.getEncryptedData(lid, cid, vid, (int)Math.min(Integer.MAX_VALUE, videoTime), (int)Math.min(Integer.MAX_VALUE, adTime)), () -> {
            // The totals captured before the request become the new baseline, so time watched
            // during the request is counted in the next period.
            setPrePlayVideoTime(videoReport);
            setPrePlayAdTime(adReport);
            onSyncEnd();
        });
    }

    @Override
    protected void syncServer(EncourageTask task, String encryptedData, @NonNull final Runnable doWhenSuccess) {
        final SpecialVideoEncourageTaskRequest request = new SpecialVideoEncourageTaskRequest(task, encryptedData);
        final IVBPBListener<SpecialVideoEncourageTaskRequest, SpecialVideoEncourageTaskResponse> pbListener = new IVBPBListener<SpecialVideoEncourageTaskRequest, SpecialVideoEncourageTaskResponse>() {
            @Override
            public void onSuccess(final int requestId, final SpecialVideoEncourageTaskRequest request, final SpecialVideoEncourageTaskResponse response) {
                QQLiveLog.i(TAG, "success when sync");
                // The baseline moves and sync ends before the task is updated from the reply.
                doWhenSuccess.run();
                updateTask(response.task);
                pbListenerHolder.removeListener(this);
            }

            @Override
            public void onFailure(final int requestId, final int errorCode, final SpecialVideoEncourageTaskRequest request, final SpecialVideoEncourageTaskResponse response, final Throwable throwable) {
                QQLiveLog.i(TAG, "failed when sync");
                // Only sync ends here; the baseline is unchanged, so the next period sends this
                // span again along with any new time.
                onSyncEnd();
                pbListenerHolder.removeListener(this);
            }
        };
        pbService.send(request, CALLEE, FUNC, pbConfig, pbListener);
        pbListenerHolder.holdListener(pbListener);
    }

    @Override
    protected void initParseMap() {
        // Maps the request class to its response adapter so the PB service can decode replies.
        final Map map = new HashMap<>();
        map.put(SpecialVideoEncourageTaskRequest.class, SpecialVideoEncourageTaskResponse.ADAPTER);
        pbService.init(map);
    }

    @Override
    public String toString() {
        return "type:" + specialVideoType +
                " id:" + specialId +
                " tips:" + tips +
                " amount:" + goldAmount;
    }
}
