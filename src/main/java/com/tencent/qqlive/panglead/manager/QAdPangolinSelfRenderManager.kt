/*
 * Drives a self-rendered feed ad shown in a video player. It places the SDK's ad view, wires
 * download and video callbacks, and reports a countdown to the IPangolinAdEvent sink. Video start
 * and resume callbacks run a QAdCountdownRunnable on its own thread. A pause saves the remaining
 * time into currentCountdown and tears the thread down, so the next start resumes from that value.
 * Ticks are moved to the UI thread and reported as the remaining duration plus a close countdown.
 * Lifecycle destruction stops the countdown and destroys the ad.
 */
package com.tencent.qqlive.panglead.manager

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo
import com.tencent.qqlive.qadconfig.util.QADUtil
import com.tencent.qqlive.qadutils.QAdLog
import com.tencent.qqlive.qadcore.thread.QAdThreadManager
import com.tencent.qqlive.util.QAdCountdownRunnable
import com.tencent.qqlive.utils.AppUIUtils

import feedad.PangolinFeedAd
import feedadlistener.PangolinAdInteractionListener
import feedadlistener.PangolinVideoAdListener

open class QAdPangolinSelfRenderManager(
    private val pangolinAdEvent: IPangolinAdEvent,
    private val adParentView: ViewGroup,
    private val rootView: ViewGroup,
    private val pangolinAd: PangolinFeedAd
) : LifecycleObserver {

    private companion object {
        /**
         * Width-to-height ratio that initAdView uses to size the ad view from the screen height.
         */
        @Deprecated("")
        private const val PLAYER_VIEW_ASPECT_RATIO: Float = 16.0f / 9.0f
        @Deprecated("")
        private const val TAG = "QAdPangolinSelfRender"
    }
    // 倒计时线程
    private var countdownThread: Thread? = null
    // 倒计时Runnable
    private var countdownRunnable: QAdCountdownRunnable? = null

    // 仅当广告为TTFeedAd时有值
    private val ttFeedAd = if (pangolinAd.getTTFeedAd() is TTFeedAd) pangolinAd.getTTFeedAd() as TTFeedAd else null
    /**
     * True after changeDownload has started a download, until it is cancelled or the download
     * listener reports failure or completion; it decides whether the next toggle cancels or
     * starts.
     */
    private var hasDownload = false
    /**
     * Remaining countdown: seeded from the video duration in init, overwritten by each tick and by
     * pauseCountDown, and used as the start value when playback starts or resumes.
     */
    internal var currentCountdown = 0
    // 视频时长超出默认关闭倒计时的部分
    private val diffValue: Int

    /**
     * 是否倒计时还没有启动
     */
    private fun isCountDownNotRun(): Boolean {
        // Counts as not running when there is no thread, the thread has died, or the runnable no
        // longer reports running; only then may startCountDown launch a new thread.
        return countdownThread?.run {
            !(isAlive && countdownRunnable?.isRunning() == true)
        } ?: true
    }

    /**
     * 是否是下载类型
     */
    private fun isDownloadType(): Boolean {
        // Gates all download handling here: the listener registration in init, changeDownload and
        // the button label.
        return pangolinAd.interactionType == 4
    }

    /**
     * 暂停倒计时
     */
    internal fun pauseCountDown() {
        // The remaining time is saved before stopping because stopCountDown discards the runnable.
        // With no runnable the saved value is 0, so a later start only logs a warning.
        currentCountdown = countdownRunnable?.currentTime ?: 0
        stopCountDown()
    }

    /**
     * 开始倒计时
     */
    internal fun startCountDown(time: Int) {
        // A non-positive time only logs, so a countdown that is finished or was never seeded is
        // not restarted.
        if (time <= 0) QAdLog.w(TAG, "startCountDown time <= 0")
        else {
            QAdLog.i(TAG, "startCountDown")
            // An existing runnable is reused with its own remaining time, and the time argument is
            // then ignored. After pauseCountDown the runnable is null, so a fresh one starts from
            // the saved value.
            if (countdownRunnable == null) {
                countdownRunnable = QAdCountdownRunnable(time).also {
                    it.setCountDownListener(countDownListener)
                }
            }
            // Keeps a second thread from driving the same runnable when start or resume callbacks
            // repeat.
            if (isCountDownNotRun()) {
                val thread = Thread(countdownRunnable)
                countdownThread = thread
                try {
                    thread.start()
                    QAdLog.i(TAG, "startCountDown start")
                } catch (e: Throwable) {
                    QAdLog.e(TAG, e)
                }
            }
        }
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDown() {
        // Both references are cleared so the next startCountDown builds a new runnable and thread
        // instead of reusing stopped ones.
        countdownRunnable?.run {
            stop()
            countdownRunnable = null
        }
        countdownThread?.run {
            interrupt()
            countdownThread = null
        }
    }

    /**
     * 更新倒计时的值
     */
    internal fun updateCountdown(countdown: Int) {
        // Negative ticks clamp to 0, and the close value subtracts the video's excess over
        // DEFAULT_COUNT_DOWN. For a duration of 20, diffValue is 5, so a tick of 12 reports (12,
        // 7) and a tick of 3 reports (3, 0).
        currentCountdown = if (countdown >= 0) countdown else 0
        val currentVal = if (currentCountdown - diffValue >= 0) currentCountdown - diffValue else 0
        pangolinAdEvent.onCountdownUpdate(currentCountdown, currentVal)
    }

    /**
     * 切换下载状态
     */
    fun changeDownload() {
        // Each call flips hasDownload: one call starts the download through the SDK status
        // controller and the next cancels it. With no TTFeedAd only the flag flips.
        if (!isDownloadType()) return
        if (hasDownload) {
            ttFeedAd?.downloadStatusController?.cancelDownload()
        } else {
            ttFeedAd?.downloadStatusController?.changeDownloadStatus()
        }
        hasDownload = !hasDownload
    }

    /**
     * Builds the banner item for this ad from its icon and titles, with fixed subtype and banner
     * type values. The button label depends on whether the ad is a download type.
     */
    fun createAdInsideVideoItem(): AdInsideVideoItem {
        return AdInsideVideoItem().apply {
            adSubType = 7
            bannerType = 5
            linkInfo = AdLinkInfo().apply {
                isValid = true
                imageUrl = pangolinAd.iconImgUrl
                fullScreenSubTitle = pangolinAd.title
                title = pangolinAd.subTitle
                buttonTitle = if (isDownloadType()) "下载并安装应用" else "了解详情"
            }
        }
    }

    protected open fun initAdView() {
        // The SDK view is detached from any earlier parent first, because a view that already has
        // a parent cannot be added again. It is then centered at full parent height, with width
        // equal to screen height times 16/9; for example, a height of 1080 gives 1920.
        ttFeedAd?.adView?.let { view ->
            QADUtil.safeRemoveChildView(view)
            val layoutParams = FrameLayout.LayoutParams(
                (PLAYER_VIEW_ASPECT_RATIO * AppUIUtils.getScreenHeight()).toInt(),
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }
            adParentView.addView(view, layoutParams)
        }
    }

    /**
     * Runs when the observed lifecycle reaches ON_DESTROY, so the owner must register this object
     * as an observer. The countdown thread is stopped before the ad is released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopCountDown()
        pangolinAd.destroy()
    }

    /**
     * 注册可交互的view
     */
    fun registerViewForInteraction(bannerView: View) {
        // 注册到的rootView内控件都会响应点击事件
        pangolinAd.registerViewForInteraction(rootView, ArrayList<View>().apply { add(rootView) }, ArrayList<View>().apply { add(bannerView) }, object : PangolinAdInteractionListener{
            // rootView is passed as both the container and the clickable view, and bannerView as
            // the creative view. These callbacks only log.
            override fun onAdClicked(view: View?, ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onAdClicked")
            }

            override fun onAdCreativeClick(view: View?, ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onAdCreativeClick")
            }

            override fun onAdShow(ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onAdShow")
            }
        })
    }

    /**
     * Created lazily, only when init registers it for a download-type TTFeedAd.
     */
    private val downloadListener by lazy {
        object : TTAppDownloadListener {
            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                // Percent is bytes done times 100 divided by the total; for example, 50 of 200
                // gives 25. A total of 0 reports 10 instead of dividing by zero.
                val percent = if (totalBytes != 0L) (currBytes * 100 /totalBytes).toInt() else 10
                pangolinAdEvent.onAdDownloadProgressUpdate(fileName, appName, percent)
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                // Failure and completion clear hasDownload, so the next changeDownload starts a
                // download instead of cancelling.
                hasDownload = false
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                hasDownload = false
            }

            override fun onInstalled(fileName: String?, appName: String?) {
            }

            override fun onIdle() {
            }

        }
    }

    /**
     * 视频播放的监听器
     */
    private val videoLoadListener by lazy {
        // Registered only for image mode 5 ads. Start and resume restart the countdown from
        // currentCountdown, and pause saves it.
        object : PangolinVideoAdListener {
            override fun onVideoLoad(ad: PangolinFeedAd?) {
                pangolinAdEvent.onAdLoaded()
            }

            override fun onVideoError(errorCode: Int, extraCode: Int) {
                QAdLog.i(TAG, "onVideoError...")
            }

            override fun onVideoAdStartPlay(ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onVideoAdStartPlay...")
                startCountDown(currentCountdown)
            }

            override fun onVideoAdPaused(ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onVideoAdPaused...")
                pauseCountDown()
            }

            override fun onVideoAdContinuePlay(ad: PangolinFeedAd?) {
                QAdLog.i(TAG, "onVideoAdContinuePlay...")
                startCountDown(currentCountdown)
            }

            override fun onProgressUpdate(current: Long, duration: Long) {}

            override fun onVideoAdComplete(ad: PangolinFeedAd?) {
                pangolinAdEvent.onAdShowCompleted()
            }

        }
    }

    /**
     * 倒计时监听器
     */
    private val countDownListener = object : QAdCountdownRunnable.CountDownListener {
        override fun countDown(countdown: Int) {
            // Ticks arrive on the countdown thread, so the update is posted to the UI thread
            // before currentCountdown changes and the sink is notified.
            QAdThreadManager.execOnUiThread { updateCountdown(countdown) }
        }
    }

    init {
        // Seeds the countdown from the video duration. diffValue is the excess over
        // DEFAULT_COUNT_DOWN: a duration of 25 gives 10, and 12 gives 0.
        currentCountdown = pangolinAd.videoDuration.toInt()
        diffValue = if (currentCountdown > DEFAULT_COUNT_DOWN) currentCountdown - DEFAULT_COUNT_DOWN else 0
        // initAdView is open and runs from this constructor, so an override executes before the
        // subclass's own properties are initialized.
        initAdView()
        if (isDownloadType() && ttFeedAd != null) {
            ttFeedAd.setDownloadListener(downloadListener)
        }
        if (pangolinAd.getImageMode() == 5) {
            pangolinAd.setVideoAdListener(videoLoadListener)
        }
        // Reports the full duration with DEFAULT_COUNT_DOWN as the close value before any tick
        // arrives.
        pangolinAdEvent.onCountdownUpdate(currentCountdown, DEFAULT_COUNT_DOWN)
    }
}
