/*
 * Builds and drives the video overlay of a focus ad's bonus page. initView adds a countdown label
 * at the top start and a close label at the top end of the root view. The player hooks below then
 * update that overlay: start applies the page's mute flag and shows the full length, and each
 * progress event shows the seconds left. The page closes when play ends, when close is tapped
 * (after reporting the skip), or after a delay once play fails.
 */
package com.tencent.qqlive.qadcommon.gesture.bounsv2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdInteractFocusBonusPageParams;
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEvent;
import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.toast.ToastUtil;

/**
 * The player controls of a focus ad's bonus page: the seconds left, a close button, muting as
 * the page asks; the page closes when the video ends, or a while after it fails.
 */
public class QAdInteractFocusBonusPlayerController extends QAdBonusPagePlayerBaseController<QAdInteractFocusBonusPageParams> {
    /**
     * Stays null until initView runs with a root, and updateCountDown checks for that.
     */
    private TextView mCountDownView;
    private TextView mCloseView;

    public QAdInteractFocusBonusPlayerController(QAdBonusBaseActivity activity, ISplitPagePlayer player,
            ViewGroup rootView, QAdInteractFocusBonusPageParams params) {
        super(activity, player, rootView, params);
    }

    @Override
    protected void initView(ViewGroup rootView) {
        // Without a root neither label is added, so every countdown update does nothing.
        if (rootView == null) {
            return;
        }
        mCountDownView = new TextView(rootView.getContext());
        mCountDownView.setTextColor(Color.WHITE);
        mCountDownView.setId(R.id.ad_bonus_countdown);
        // Gravity in FrameLayout.LayoutParams only takes effect when the root lays out its
        // children as a FrameLayout.
        rootView.addView(mCountDownView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        mCloseView = new TextView(rootView.getContext());
        mCloseView.setId(R.id.close_btn);
        mCloseView.setText(R.string.qad_bonus_close);
        mCloseView.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(SKIP_BACKGROUND_COLOR));
        // The stroke width is 1 pixel, not 1 dp.
        background.setStroke(1, Color.parseColor(SKIP_BACKGROUND_STROKE_COLOR));
        mCloseView.setBackground(background);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip is reported before finish() closes the page.
                notifySkipEvent();
                finish();
            }
        });
        rootView.addView(mCloseView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onPlayStart(PlayerEvent event) {
        // Missing params mean the video plays with sound; the result is kept in the shared mIsMute
        // field.
        mIsMute = mPageParams != null && mPageParams.isMutePlay();
        if (mPlayer != null) {
            mPlayer.setMute(mIsMute);
        }
        // If the duration is not known yet (0 or less), updateCountDown shows nothing.
        updateCountDown(mVideoDuration);
    }

    @Override
    protected void onProgressUpdate(int progress, PlayerEvent playerEvent) {
        // For example, a duration of 10000 ms and a play time of 3200 ms leave 6800 ms, which
        // shows as 7.
        updateCountDown(mVideoDuration - mPlayTime);
    }

    /**
     * The first frame needs nothing here.
     */
    @Override
    protected void onPlayRending(PlayerEvent event) {
    }

    @Override
    protected void onPlayFinish(PlayerEvent event) {
        finish();
    }

    @Override
    protected void onPlayPlayFailed(PlayerEvent event) {
        // The toast shows at once, and finish() runs on the UI thread after
        // PLAY_FAILED_CLOSE_DELAY_TIME.
        ToastUtil.showToastShort(PLAY_FAILED_MSG);
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, PLAY_FAILED_CLOSE_DELAY_TIME);
    }

    /** Seconds left, rounded up; nothing shows before the length is known. */
    private void updateCountDown(int leftMs) {
        // Waits for both the label and a positive duration.
        if (mCountDownView == null || mVideoDuration <= 0) {
            return;
        }
        // Negative values count as 0, and adding 999 rounds up: 1500 ms shows 2, 1000 ms shows 1,
        // and 0 ms shows 0.
        int seconds = (Math.max(leftMs, 0) + 999) / 1000;
        mCountDownView.setText(String.valueOf(seconds));
    }
}
