/*
 * Drives a text countdown from a start instant on the SystemClock.elapsedRealtime clock and a
 * total duration. start fixes the start time if none was given, then checkNeedCount either
 * finishes at once or emits the current text and starts an effectively endless 200 ms
 * CountDownTimer whose ticks recompute the remainder. Each computation splits the remaining
 * milliseconds into days, hours, minutes and seconds and passes the formatted text to the
 * listener; when nothing remains, onFinish notifies the listener and destroy drops listener and
 * timer. pause only cancels the timer and resume reruns the same check, so displayed time always
 * comes from the clock, never from counted ticks.
 */
package com.tencent.qqlive.util.timer;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.qadutils.QAdAppSwitchObserver;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.Utils;

import java.util.concurrent.TimeUnit;

public class TimeLineCountDownUtil {
    private static final String TAG = "TimeLineCountDownUtil";
    private static final String TIME_SEPARATOR = ":";
    private static final String TIME_FORMAT = "%02d";
    /**
     * Fine enough that the seconds field changes within 200 ms of the true boundary.
     */
    private static final long COUNT_DOWN_INTERVAL = 200L;//200毫秒回调一次


    private CountDownTimer mCountDownTimer;
    private TimeLineCountDownListener mListener;

    /**
     * Milliseconds; zero or negative means the countdown finishes as soon as it is checked.
     */
    private final long mRemainingTime;//倒计时的总时间
    /**
     * Must be on the elapsedRealtime clock since it is compared against it; any value of zero or
     * below is replaced by the current time in start().
     */
    private long mStartTime = -1;//倒计时开始的时间
    private final String mDayUnitSuffix;

    public TimeLineCountDownUtil(long remainingTime, long startTime) {
        mRemainingTime = remainingTime;
        mStartTime = startTime;
        mDayUnitSuffix = Utils.getString(R.string.roll_banner_time_line_day_unit);
    }

    /**
     * 拼接时间
     */
    private void buildCountDownString(long days, long hours, long minutes, long seconds) {
        StringBuilder timeTextBuilder = new StringBuilder();
        // Days appear only when positive; hours always show. Example: 1 day 2 h 3 min 4 s gives
        // "1" plus the day suffix plus "02:03:04".
        if (days > 0) {
            timeTextBuilder.append(days).append(mDayUnitSuffix);
        }

        // %02d pads to two digits; hours stay below 24 because whole days were already removed.
        String formatHours = String.format(TIME_FORMAT, hours);
        String formatMinutes = String.format(TIME_FORMAT, minutes);
        String formatSeconds = String.format(TIME_FORMAT, seconds);

        String timeText = timeTextBuilder.append(formatHours) //时
                .append(TIME_SEPARATOR) //时和分中间间隔
                .append(formatMinutes) //分
                .append(TIME_SEPARATOR) //分与秒中间间隔
                .append(formatSeconds) //秒
                .toString();
        QAdLog.d(TAG, "text=" + timeText);
        if (mListener != null) {
            mListener.onTick(timeText);
        }
    }

    /**
     * 检测是否要进行倒计时
     */
    private void checkNeedCount() {
        // Both conditions are needed: a positive total and less than that total elapsed since
        // mStartTime.
        if (mRemainingTime > 0 && SystemClock.elapsedRealtime() - mStartTime < mRemainingTime) {
            // Emits the current text before the timer is armed.
            doWork();
            initTime();
            // Starting a cancelled CountDownTimer re-arms it, which is how resume continues after
            // pause with the same instance.
            mCountDownTimer.start();
        } else {
            onFinish();
        }
    }

    /**
     * 拼接获取时分秒
     */
    private void doWork() {
        long interval = SystemClock.elapsedRealtime() - mStartTime;
        long remainingTime = mRemainingTime - interval;
        // Reached from a tick when time runs out; onFinish goes through destroy, which cancels and
        // clears the timer.
        if (remainingTime <= 0) {
            onFinish();
            return;
        }
        // 天数
        long days = remainingTime / TimeUnit.DAYS.toMillis(1);
        remainingTime %= TimeUnit.DAYS.toMillis(1);
        // 小时
        long hours = remainingTime / TimeUnit.HOURS.toMillis(1);
        remainingTime %= TimeUnit.HOURS.toMillis(1);
        // 分
        long minutes = remainingTime / TimeUnit.MINUTES.toMillis(1);
        remainingTime %= TimeUnit.MINUTES.toMillis(1);

        // 秒
        long seconds = remainingTime / TimeUnit.SECONDS.toMillis(1);

        buildCountDownString(days, hours, minutes, seconds);
    }

    /**
     * 初始化计时器
     */
    private void initTime() {
        if (mCountDownTimer == null) {
            // Long.MAX_VALUE means the timer's own finish never arrives in practice; the end is
            // detected in doWork.
            mCountDownTimer = new CountDownTimer(Long.MAX_VALUE, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    doWork();
                }

                @Override
                public void onFinish() {
                    //无需处理，结束由doWork判断
                }
            };
        }
    }

    /**
     * 倒计时结束
     */
    private void onFinish() {
        QAdLog.i(TAG, "onFinish");
        if (mListener != null) {
            mListener.onFinish();
        }
        // Runs after the listener is notified, so it receives onFinish before being cleared.
        destroy();
    }

    /**
     * 销毁
     */
    public void destroy() {
        QAdLog.i(TAG, "destroy");
        mListener = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mListener = null;
    }

    /**
     * 暂停倒计时
     */
    public void pause() {
        QAdLog.i(TAG, "pause");
        // The instance is kept, so resume's initTime reuses it instead of creating a new one.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 继续倒计时
     */
    public void resume() {
        QAdLog.i(TAG, "resume");
        // Elapsed time is measured from mStartTime, so time spent paused still counts against the
        // countdown.
        checkNeedCount();
    }

    /**
     * 设置监听器
     */
    public void setCountDownListener(TimeLineCountDownListener listener) {
        mListener = listener;
    }

    /**
     * 开始计时器
     */
    public void start() {
        // A positive start time from the constructor is kept, letting a recreated countdown
        // continue from the original instant.
        if (mStartTime <= 0) {
            mStartTime = SystemClock.elapsedRealtime();
        }
        QAdLog.i(TAG, "start mRemainingTime" + mRemainingTime + " mStartTime=" + mStartTime);
        checkNeedCount();
    }

    /**
     * Maps foreground events (both front callbacks) to resume and background to pause.
     */
    private QAdAppSwitchObserver.IFrontBackgroundSwitchListener mIFrontBackgroundSwitchListener =
            new QAdAppSwitchObserver.IFrontBackgroundSwitchListener() {
                @Override
                public void onReSwitchFont() {
                    TimeLineCountDownUtil.this.resume();
                }

                @Override
                public void onSwitchFront() {
                    TimeLineCountDownUtil.this.resume();
                }

                @Override
                public void onSwitchBackground() {
                    TimeLineCountDownUtil.this.pause();
                }
            };

    /**
     * onTick receives strings such as "02:03:04", optionally prefixed by days and the day suffix.
     */
    public interface TimeLineCountDownListener {
        void onTick(String text);

        void onFinish();
    }
}
