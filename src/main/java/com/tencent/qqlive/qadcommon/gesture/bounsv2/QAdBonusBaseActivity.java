/*
 * Hosts a full-screen bonus-page video. onCreate reads the page params from the intent extras and
 * lets the subclass fill a VideoParams. It then builds the split-page player inside the player
 * container and asks the subclass for a controller bound to the root view. Playback starts from a
 * direct URL when there is one; otherwise a vid is resolved through QAdVidUrlInfo via execTask,
 * and the first result is loaded back on the UI thread. Lifecycle callbacks are forwarded to the
 * player, and onDestroy takes down the player, the observer registration and the controller, in
 * that order.
 */
package com.tencent.qqlive.qadcommon.gesture.bounsv2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadcommon.gesture.bonus.QAdBonusPagePlayer;
import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdBonusPageBaseParams;
import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdSplashBonusPageParams;
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.player.VideoParams;
import com.tencent.qqlive.qadcommon.splitpage.report.PlayerEventObserver;
import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.view.QADBaseActivity;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdVidUrlInfo;
import com.tencent.qqlive.qadutils.resource.video.QAdVidHelper;

import java.util.ArrayList;

/**
 * T is the concrete page-params type; subclasses supply buildVideoParams and initPlayerController
 * and may replace initPlayer.
 */
public abstract class QAdBonusBaseActivity<T extends QAdBonusPageBaseParams> extends QADBaseActivity {

    /**
     * Intent extra key under which openActivity puts the Serializable page params that parseParams
     * reads back.
     */
    public static final String PARAM_PAGE_INFO = "param_page_info";

    protected static final String DEFAULT_VID_DEFINITION = "fhd";

    private static final String TAG = "QAdBonusPageActivity";

    protected ISplitPagePlayer mPlayer;

    protected ViewGroup mRootView;

    protected ViewGroup mPlayerContainer;

    protected T mPageParams;

    protected QAdBonusPagePlayerBaseController mPlayerController;

    /**
     * Created eagerly so buildVideoParams can fill it during parseParams, before the player
     * exists; startPlay later reads url and vid from it.
     */
    protected VideoParams mVideoParams = new VideoParams();

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition; a subclass can call
        // overridePendingTransition again after super.finish().
        overridePendingTransition(0, 0);
    }

    protected QAdVidHelper.QAdType getAdType() {
        // A null mPageParams fails instanceof, so it is treated as a feed ad.
        if (mPageParams instanceof QAdSplashBonusPageParams) {
            return QAdVidHelper.QAdType.SPLASH_AD;
        }
        return QAdVidHelper.QAdType.FEED_AD;
    }

    private void handlerVideoUrl(final ArrayList<QAdVidUrlInfo.Video> videos) {
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or failed resolution loads nothing; the controller's eight-second play
                // timeout is then what reports the failure.
                if (videos == null || videos.size() == 0) {
                    return;
                }

                // Only the first returned video is used; with three entries, the second and third
                // URLs are ignored.
                QAdVidUrlInfo.Video video = videos.get(0);
                mVideoParams.url = video.url;
                loadVideo();
            }
        });
    }

    private void initView() {
        mRootView = findViewById(R.id.bonus_root);
        mPlayerContainer = findViewById(R.id.player_container_view);
    }


    private void loadVideo() {
        QAdLog.d(TAG, "loadVideo: " + mVideoParams.url);
        if (mPlayer != null) {
            mPlayer.loadVideo(mVideoParams);
        }
    }

    private void requestVideoUrl(final String vid) {
        if (TextUtils.isEmpty(vid)) {
            QAdLog.w(TAG, "requestVideoUrl fail: empty vid");
            return;
        }

        // Request and parse run inside execTask; handlerVideoUrl then posts back with
        // execOnUiThread before mVideoParams or the player are touched.
        QAdThreadManager.INSTANCE.execTask(new Runnable() {
            @Override
            public void run() {
                QAdVidUrlInfo qAdVidUrlInfo = new QAdVidUrlInfo(vid, DEFAULT_VID_DEFINITION);
                qAdVidUrlInfo.requestAndParseVideoInfo(getAdType());
                ArrayList<QAdVidUrlInfo.Video> videos = qAdVidUrlInfo.getVideos();
                handlerVideoUrl(videos);
            }
        });
    }

    protected abstract void buildVideoParams(VideoParams videoParams);

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The collector is called once before dispatch and again afterwards with the real dispatch
        // result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchResult, false);
        return dispatchResult;
    }

    /**
     * Overriding subclasses must assign mPlayer, because onCreate skips the controller and
     * playback while it is null.
     */
    protected void initPlayer(ViewGroup playerContainer) {
        this.mPlayer = new QAdBonusPagePlayer();
        mPlayer.init(this, playerContainer);
    }

    protected abstract QAdBonusPagePlayerBaseController initPlayerController(ISplitPagePlayer player,
            ViewGroup playerContainer);

    /************************************************
     *
     *      implements @link     Activity
     *
     ************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.qad_activity_ad_bonus_page_base);
        // Runs before initView and initPlayer, so missing params finish the activity before any
        // view or player is built.
        parseParams();
        if (mPageParams == null) {
            this.finish();
            return;
        }
        initView();
        initPlayer(mPlayerContainer);
        if (mPlayer != null) {
            // The controller is created before startPlay, so its play timeout is already counting
            // when loading begins; it receives mRootView, not the player container.
            mPlayerController = initPlayerController(mPlayer, mRootView);
            startPlay();
        }
        // Registered even if no controller was created; onDestroy unregisters the same reference.
        PlayerEventObserver.register(mPlayerController);
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // The player leaves the page first, then the controller stops receiving events and is
            // released, all before super.onDestroy.
            mPlayer.onPageOut();
        }
        PlayerEventObserver.unregister(mPlayerController);
        if (mPlayerController != null) {
            mPlayerController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.onPagePause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onPageResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPlayer != null) {
            mPlayer.onPageStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer != null) {
            mPlayer.onPageStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is reapplied on every focus change, not just once in onCreate.
        setFullScreen();
    }

    protected void parseParams() {
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            QAdLog.e(TAG, "parseParams error, arguments is null!");
            return;
        }

        // The cast to T is unchecked, so a Serializable of the wrong class is not caught here,
        // only later where it is used as T.
        mPageParams = (T) arguments.getSerializable(PARAM_PAGE_INFO);
        if (mPageParams == null) {
            QAdLog.e(TAG, "parseParams error, mParams is null!");
            return;
        }
        // Called only after params are present, so implementations can read mPageParams.
        buildVideoParams(mVideoParams);
    }

    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.onPagePause();
        }
    }

    public void resumePlay() {
        if (mPlayer != null) {
            mPlayer.onPageResume();
        }
    }

    protected void startPlay() {
        // A URL set by buildVideoParams wins; the vid is resolved only when the url is null or
        // empty.
        if (!TextUtils.isEmpty(mVideoParams.url)) {
            loadVideo();
        } else {
            requestVideoUrl(mVideoParams.vid);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
